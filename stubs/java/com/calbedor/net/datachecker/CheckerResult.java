// Stand-in for the host app's network library check result (com.calbedor.net.datachecker.CheckerResult).
package com.calbedor.net.datachecker;

public class CheckerResult {
    public final boolean ok;
    public final int code;
    public final String msg;

    public CheckerResult(boolean ok, int code, String msg) {
        this.ok = ok;
        this.code = code;
        this.msg = msg;
    }
}
