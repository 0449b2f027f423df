// Stand-in for the host app's network library response checker (com.calbedor.net.datachecker.IDataChecker).
package com.calbedor.net.datachecker;

public interface IDataChecker {
    CheckerResult checkData(String data);
}
