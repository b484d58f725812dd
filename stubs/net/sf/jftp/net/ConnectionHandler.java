// Replacement for JFtp (net.sf.jftp.net): the handler JFtp keeps its open connections in; nothing to keep here.
package net.sf.jftp.net;

public class ConnectionHandler {
}
