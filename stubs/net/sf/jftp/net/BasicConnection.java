// Replacement for JFtp (net.sf.jftp.net): a connection as its listeners see it.
package net.sf.jftp.net;

public interface BasicConnection {
    String getPWD();
}
