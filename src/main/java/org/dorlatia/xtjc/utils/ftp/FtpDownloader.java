/*
 * Downloads single files from an FTP server through jftp and returns them as raw bytes, as UTF-8
 * text, or as the path of a local copy. Every public download goes through downloadBytes, which
 * opens a fresh connection via connect, logs in, changes to remoteDir, reads the file and
 * disconnects. This instance registers itself as the listener, and its callbacks only log. One
 * ConnectionHandler is shared by every connection it opens.
 */
package org.dorlatia.xtjc.utils.ftp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.sf.jftp.net.BasicConnection;
import net.sf.jftp.net.ConnectionHandler;
import net.sf.jftp.net.ConnectionListener;
import net.sf.jftp.net.FtpConnection;

import org.apache.log4j.Logger;

public class FtpDownloader implements ConnectionListener
{
	private static final String CHARSET = "UTF-8";
	private final static Logger logger = Logger.getLogger(FtpDownloader.class);
	private final ConnectionHandler handler = new ConnectionHandler();
	private final String host;
	private final int port;
	private final String username;
	private final String password;
	private final String remoteDir;
	private final String localDir;

	public FtpDownloader(String host, int port, String username, String password, String remoteDir, String localDir)
	{
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.remoteDir = remoteDir;
		this.localDir = localDir;
	}

	/**
	 * Reads the whole remote file into memory one byte at a time. Any failure, including a missing
	 * file, is logged and rethrown as FtpException.
	 */
	public byte[] downloadBytes(String fileName) throws FtpException
	{
		FtpConnection connection = connect();
		InputStream in = null;
		try
		{
			int ret = connection.exists(fileName);
			// A negative exists result is logged and turned into the generic download failure
			// below.
			if (ret < 0)
			{
				logger.info("检查FTP文件是否存在结果：" + ret);
				throw new Exception("FTP文件不存在");
			}
			in = connection.getDownloadInputStream(fileName);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int cache = 0;
			while ((cache = in.read()) != -1)
			{
				os.write(cache);
			}
			return os.toByteArray();
		} catch (Exception e)
		{
			e.printStackTrace();
			logger.error("文件下载失败！原因：" + e.getMessage());
			throw new FtpException("文件下载失败！", e);
		} finally
		{
			// The stream is closed before disconnecting, and the connection is dropped whether the
			// read succeeded or not.
			if (in != null)
			{
				try
				{
					in.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			connection.disconnect();
		}
	}

	/**
	 * Returns the local path joined with a backslash; errors from saveToFile are wrapped in
	 * FtpException.
	 */
	public String downloadToFile(String fileName) throws FtpException
	{
		byte[] bytes = null;
		try
		{
			bytes = downloadBytes(fileName);
			String content = new String(bytes, CHARSET);
			saveToFile(bytes, fileName);
		} catch (Exception e)
		{
			e.printStackTrace();
			logger.error("文件下载失败！原因：" + e.getMessage());
			throw new FtpException("文件下载失败！", e);
		}
		return localDir + "\\" + fileName;
	}

	/**
	 * Decodes the downloaded bytes as UTF-8. Malformed sequences become replacement characters
	 * rather than errors.
	 */
	public String downloadText(String fileName) throws FtpException
	{
		byte[] bytes = null;
		try
		{
			bytes = downloadBytes(fileName);
			String content = new String(bytes, CHARSET);
			return content;
		} catch (Exception e)
		{
			e.printStackTrace();
			logger.error("文件下载失败！原因：" + e.getMessage());
			throw new FtpException("文件下载失败！", e);
		}
	}

	/**
	 * Logs in up to three times. A result of 2 ends the loop, and a third result other than 2
	 * throws: for example, -8, -8, -8 gives FtpException at count 3. Retrying also stops once
	 * isConnected is true.
	 */
	private FtpConnection connect() throws FtpException
	{
		final FtpConnection connection = new FtpConnection(host, port, "/");
		connection.addConnectionListener(this);
		connection.setConnectionHandler(handler);
		int count = 0;
		do
		{
			// login returns 2 on success
			int flag = connection.login(username, password);
			count++;
			logger.info("登录FTP结果：" + flag + "   第" + count + "次登录， 注：2：成功；-8：网络不通");
			if (flag == 2)
				break;
			if (count >= 3)
				throw new FtpException("网络连接失败，连接" + count + "次");
		} while (!connection.isConnected());
		// Paths passed to the download methods are relative to remoteDir after this change of
		// directory.
		connection.chdir(remoteDir);
		return connection;
	}

	private void saveToFile(byte[] data, String fileName)
	{
		FileOutputStream output = null;
		try
		{
			File file = new File(localDir);
			// mkdir creates only the last path element, so the parent of localDir must already
			// exist.
			if (!file.exists() && !file.mkdir())
			{
				logger.error("创建文件夹失败！");
				throw new FtpException("创建ftpDownload文件夹失败");
			}
			output = new FileOutputStream(localDir + "\\" + fileName);
			output.write(data, 0, data.length);
			output.close();
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The listener callbacks only log or do nothing, and the download flow does not depend on
	 * them.
	 */
	public void updateRemoteDirectory(BasicConnection bc)
	{
		logger.info("new path is: " + bc.getPWD());
	}

	public void connectionInitialized(BasicConnection bc)
	{
		logger.info("连接成功！");
	}

	public void updateProgress(String in, String out, long size)
	{
	}

	public void connectionFailed(BasicConnection bc, String s)
	{
		logger.error("连接失败！" + s);
	}

	public void actionFinished(BasicConnection bc)
	{
	}
}
