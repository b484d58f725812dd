/*
 * Uploads a local file to an FTP server with jftp, creating the remote directory path first. The
 * connectionInitialized callback sets loggedIn, which upload polls before it touches any
 * directory. Once set, this class never clears it.
 */
package org.dorlatia.xtjc.utils.ftp;

import net.sf.jftp.net.BasicConnection;
import net.sf.jftp.net.ConnectionHandler;
import net.sf.jftp.net.ConnectionListener;
import net.sf.jftp.net.FtpConnection;

public class FtpUploader implements ConnectionListener{
	private final ConnectionHandler handler = new ConnectionHandler();
	private final String host;
	private final int port;
	private final String username;
	private final String password;
	private final String remoteDir;
	private boolean loggedIn;

	public FtpUploader(String host, int port, String username, String password, String remoteDir) {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.remoteDir = remoteDir;
	}

	/**
	 * Any failure, including a rejected login, reaches the outer catch and is rethrown as
	 * FtpException with the original as cause. The inner finally disconnects before that happens.
	 */
	public int upload(String filePath) throws FtpException {
		try {
			final FtpConnection connection = new FtpConnection(host, port, "/");
			try {
			connection.addConnectionListener(this);
			connection.setConnectionHandler(handler);
			if (connection.login(username, password) != 2) {
				throw new FtpException("连接FTP失败！");
			}
			// wait until the listener reports the connection as initialized
			while (loggedIn == false) {
				Thread.sleep(10);
			}
			StringBuffer sb = new StringBuffer();
			// Walks remoteDir one segment at a time and makes each missing level. For "a/b" it
			// tries /a and then /a/b, calling mkdir wherever chdir fails.
			String[] dirAry = remoteDir.split("/");
			for (int i = 0; i < dirAry.length; i++) {
				sb.append("/").append(dirAry[i]);
				if (!connection.chdir(sb.toString())) {
					connection.mkdir(sb.toString());
				}
			}
			connection.chdir(remoteDir);
			// Returns the upload status code from jftp unchanged.
			return connection.upload(filePath);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			throw new FtpException("上传失败！", e);
		}
	}

	public void updateRemoteDirectory(BasicConnection bc){
		System.out.println("new path is: " + bc.getPWD());
	}

	public void connectionInitialized(BasicConnection bc){
		loggedIn = true;
	}

	public void updateProgress(String in, String out, long size) {
	}

	public void connectionFailed(BasicConnection bc, String s){
		System.out.println("connection failed!");
	}

	public void actionFinished(BasicConnection bc){
	}
}
