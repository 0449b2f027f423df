// Stand-in for the host app's network library data-source enum (com.calbedor.net.core.EDataFrom).
package com.calbedor.net.core;

public enum EDataFrom {
    FromNet
}
