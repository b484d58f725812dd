// Replacement for JFtp's FtpConnection (net.sf.jftp.net), handing on to commons-net's FTPClient.
// login returns LOGIN_OK (2) on success, OFFLINE (-8) when the server cannot be reached.
package net.sf.jftp.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FtpConnection implements BasicConnection {
    public static final int LOGIN_OK = 2;
    public static final int WRONG_LOGIN_DATA = -1;
    public static final int OFFLINE = -8;
    public static final int TRANSFER_SUCCESSFUL = 0;
    public static final int TRANSFER_FAILED = -1;

    private final FTPClient client = new FTPClient();
    private final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    private final String host;
    private final int port;
    private final String initCWD;
    private String pwd;

    public FtpConnection(String host, int port, String initCWD) {
        this.host = host;
        this.port = port;
        this.initCWD = initCWD;
    }

    public void addConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * This stub ignores the handler. JFtp's FtpConnection keeps the handler it is given.
     */
    public void setConnectionHandler(ConnectionHandler handler) {
    }

    public int login(String username, String password) {
        try {
            client.connect(host, port);
            if (!client.login(username, password)) {
                client.disconnect();
                for (ConnectionListener l : listeners) l.connectionFailed(this, "wrong login data");
                return WRONG_LOGIN_DATA;
            }
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            for (ConnectionListener l : listeners) l.connectionFailed(this, String.valueOf(e.getMessage()));
            return OFFLINE;
        }
        chdir(initCWD);
        for (ConnectionListener l : listeners) l.connectionInitialized(this);
        return LOGIN_OK;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void disconnect() {
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (IOException e) {
        }
    }

    public String getPWD() {
        return pwd;
    }

    public boolean chdir(String dir) {
        try {
            if (!client.changeWorkingDirectory(dir)) {
                return false;
            }
            pwd = client.printWorkingDirectory();
        } catch (IOException e) {
            return false;
        }
        for (ConnectionListener l : listeners) l.updateRemoteDirectory(this);
        return true;
    }

    public void mkdir(String dir) {
        try {
            client.makeDirectory(dir);
        } catch (IOException e) {
        }
    }

    /** 1 if the file is in the current directory, -1 if not. */
    public int exists(String file) {
        try {
            return client.listFiles(file).length > 0 ? 1 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public InputStream getDownloadInputStream(String file) throws IOException {
        InputStream in = client.retrieveFileStream(file);
        if (in == null) {
            throw new IOException(client.getReplyString());
        }
        return in;
    }

    public int upload(String file) {
        File f = new File(file);
        try (InputStream in = new FileInputStream(f)) {
            boolean ok = client.storeFile(f.getName(), in);
            // Progress is reported once, after the whole file is stored, with the file's full
            // size, and actionFinished follows right away. JFtp reports progress while the
            // transfer runs.
            for (ConnectionListener l : listeners) {
                l.updateProgress(f.getName(), "UPLOAD", f.length());
                l.actionFinished(this);
            }
            return ok ? TRANSFER_SUCCESSFUL : TRANSFER_FAILED;
        } catch (IOException e) {
            return TRANSFER_FAILED;
        }
    }
}
