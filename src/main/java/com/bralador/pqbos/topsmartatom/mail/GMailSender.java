/*
 * Sends one mail per call over SMTP with SSL and login. SendMail builds the session properties
 * from the static host and port, and uses the constructor's user, password and sender for any
 * argument left null or empty. It then builds a multipart message, with UTF-8 text plus one part
 * per listed file, sends it on a new thread and blocks the caller until that thread ends.
 * setProjectName only changes how later attachment names are resolved, and the result is a flag
 * the worker sets after Transport.send returns.
 */
package com.bralador.pqbos.topsmartatom.mail;

import android.util.Log;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail with attachments through the Gmail SMTP server (SSL), signed in with the user's
 * account. The server is the setting s_strSmtpHost, s_nSmtpPort.
 */
public class GMailSender {

	/**
	 * Public and static, so a change applies to every sender's next SendMail, which reads both
	 * values when it builds its properties.
	 */
	public static String	s_strSmtpHost = "smtp.gmail.com";
	public static int		s_nSmtpPort = 465;

	private final String	m_strUser;
	private final String	m_strPassword;
	private final String	m_strSender;
	/**
	 * Empty until setProjectName is called; it is passed with each attachment name to
	 * FileLib.getRealFilepath.
	 */
	private String			m_strProjectName = "";

	public GMailSender(String strUser, String strPassword, String strSender) {
		m_strUser = strUser;
		m_strPassword = strPassword;
		m_strSender = strSender;
	}

	/** Attachments named without a folder are looked for in the project's folder. */
	public void setProjectName(String strProjectName) {
		m_strProjectName = strProjectName;
	}

	/**
	 * Addresses and files are comma-separated lists. The mail goes out on its own thread, which is
	 * waited for; false when it could not be sent.
	 */
	public boolean SendMail(String strUser, String strPassword, String strSender, String strReceiver, String strSubject,
			String strContent, String strCC, String strBCC, String strFiles) {
		// A fresh property set on each call, so a host or port change between calls takes effect
		// on the next send.
		final Properties objProps = new Properties();
		objProps.put("mail.smtp.host", s_strSmtpHost);
		objProps.put("mail.smtp.port", String.valueOf(s_nSmtpPort));
		objProps.put("mail.smtp.auth", "true");
		// With ssl.enable the connection is SSL from its first byte, which matches the default
		// port 465.
		objProps.put("mail.smtp.ssl.enable", "true");
		// An argument is used only when it is non-empty: SendMail(null, "", ...) logs in with the
		// constructor's user and password.
		final String strLogin = strUser == null || strUser.isEmpty() ? m_strUser : strUser;
		final String strPass = strPassword == null || strPassword.isEmpty() ? m_strPassword : strPassword;
		// One-slot array because the anonymous Runnable can only capture final locals; the join
		// below makes the worker's write visible to this thread.
		final boolean[] arSent = new boolean[1];
		final String strFrom = strSender == null || strSender.isEmpty() ? m_strSender : strSender;
		Thread objThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getInstance builds a new session on every call, so its authenticator answers
					// with this call's login and password.
					Session objSession = Session.getInstance(objProps, new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(strLogin, strPass);
						}
					});
					MimeMessage objMail = new MimeMessage(objSession);
					// The sender falls back twice: the argument, then the constructor value, then
					// the login itself when both are empty.
					objMail.setFrom(new InternetAddress(strFrom == null || strFrom.isEmpty() ? strLogin : strFrom));
					objMail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(strReceiver));
					if (strCC != null && !strCC.isEmpty())
						objMail.setRecipients(Message.RecipientType.CC, InternetAddress.parse(strCC));
					if (strBCC != null && !strBCC.isEmpty())
						objMail.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(strBCC));
					objMail.setSubject(strSubject, "UTF-8");
					Multipart objParts = new MimeMultipart();
					MimeBodyPart objText = new MimeBodyPart();
					objText.setText(strContent, "UTF-8");
					objParts.addBodyPart(objText);
					if (strFiles != null) {
						// Example: "a.png, ,b.txt" yields two attachments, because the blank entry
						// is skipped after trimming.
						for (String strFile : strFiles.split(",")) {
							if (strFile.trim().isEmpty())
								continue;
							File objFile = new File(FileLib.getRealFilepath(strFile.trim(), m_strProjectName));
							MimeBodyPart objAttach = new MimeBodyPart();
							objAttach.setDataHandler(new DataHandler(new FileDataSource(objFile)));
							// Only the bare file name goes into the mail, not the resolved folder.
							objAttach.setFileName(objFile.getName());
							objParts.addBodyPart(objAttach);
						}
					}
					objMail.setContent(objParts);
					Transport.send(objMail);
					arSent[0] = true;
				} catch (Exception e) {
					// Any failure while building or sending ends here and leaves the result false,
					// such as an address that InternetAddress.parse rejects.
					Log.e("GMailSender", "Cannot send the mail: " + e.getMessage());
				}
			}
		});
		objThread.start();
		try {
			// Blocks the caller for the whole SMTP exchange, so the return value reflects the
			// outcome.
			objThread.join();
		} catch (InterruptedException e) {
			// On interruption the flag is restored and the method stops waiting, returning
			// whatever the result slot holds at that moment.
			Thread.currentThread().interrupt();
		}
		return arSent[0];
	}
}
