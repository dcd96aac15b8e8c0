/*
 * Part of the test servers that stand in for the outside services (not a real service): the
 * certificate of the https stand-ins, made at run time with the JDK's keytool for the hosts they
 * serve, and trusted by this JVM through the setting javax.net.ssl.trustStore (the build names
 * the file).
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Certificate {
	private static final char[] PASSWORD = "changeit".toCharArray();

	/** The server side TLS context for a new certificate naming the hosts. */
	public static SSLContext make(Collection<String> hosts) throws Exception {
		File dir = Files.createTempDirectory("standin-tls").toFile();
		dir.deleteOnExit();
		File keyStoreFile = new File(dir, "server.p12");
		keyStoreFile.deleteOnExit();
		StringBuilder names = new StringBuilder("dns:localhost");
		for (String host : hosts) {
			names.append(",dns:").append(host);
		}
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		for (String argument : new String[] { "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "2", "-dname", "CN=standin", "-storetype", "PKCS12", "-storepass", "changeit", "-keypass",
				"changeit", "-keystore", keyStoreFile.getPath(), "-ext", "SAN=" + names }) {
			command.add(argument);
		}
		Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
		byte[] output = StandIns.read(keytool.getInputStream());
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool: " + new String(output));
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStoreFile);
		try {
			keyStore.load(in, PASSWORD);
		} finally {
			in.close();
		}
		trust(keyStore.getCertificate("standin"));

		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	/** Writes the trust store that javax.net.ssl.trustStore names, holding only this certificate. */
	private static void trust(java.security.cert.Certificate certificate) throws Exception {
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, PASSWORD);
		trustStore.setCertificateEntry("standin", certificate);
		File file = new File(System.getProperty("javax.net.ssl.trustStore"));
		file.getAbsoluteFile().getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			trustStore.store(out, PASSWORD);
		} finally {
			out.close();
		}
	}
}
