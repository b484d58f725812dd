// Replacement for JFtp (net.sf.jftp.net): connection events, under the names the app implements:
// a(bc) directory changed, b(bc) connection initialized, a(file, type, bytes) progress,
// a(bc, why) connection failed, c(bc) action finished.
package net.sf.jftp.net;

public interface ConnectionListener {
    void a(BasicConnection con);

    void b(BasicConnection con);

    void a(String file, String type, long bytes);

    void a(BasicConnection con, String why);

    void c(BasicConnection con);
}
