// Replacement for JFtp (net.sf.jftp.net): connection events.
package net.sf.jftp.net;

public interface ConnectionListener {
    void updateRemoteDirectory(BasicConnection con);

    void connectionInitialized(BasicConnection con);

    void updateProgress(String file, String type, long bytes);

    void connectionFailed(BasicConnection con, String why);

    void actionFinished(BasicConnection con);
}
