package net.talvomex.cml.NPMPlugin.snort;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses/decompresses rule data file, encodes/decode, and returns the
 * content as the string.
 * 
 */
public class SnortRuleUtil {
	private static int BUFFER_SIZE = 32768;

	public SnortRuleUtil() {
	}

	/* Public Methods */
	public static String encodeFile(File file) throws IOException {
		GZIPOutputStream gzout = null;
		BufferedInputStream is = null;
		ByteArrayOutputStream bout = null;
		byte bData[] = new byte[BUFFER_SIZE];
		try {
			is = new BufferedInputStream(new FileInputStream(file
					.getCanonicalPath()));
			bout = new ByteArrayOutputStream((int) file.length());
			gzout = new GZIPOutputStream(bout);
			int bufBytes = 0;
			while ((bufBytes = is.read(bData, 0, BUFFER_SIZE)) != -1)
				gzout.write(bData, 0, bufBytes);
			gzout.finish();
			gzout.close();
			Base64.Encoder encoder = Base64.getMimeEncoder();
			return new String(encoder.encode(bout.toByteArray())).replaceAll(
					"\r", "").replaceAll("\n", "");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String encodeString(String contents) throws IOException {
		GZIPOutputStream gzout = null;
		BufferedInputStream is = null;
		ByteArrayOutputStream bout = null;
		byte bData[] = new byte[BUFFER_SIZE];

		is = new BufferedInputStream(new ByteArrayInputStream(contents
				.getBytes()));
		bout = new ByteArrayOutputStream();
		gzout = new GZIPOutputStream(bout);
		int bufBytes = 0;
		while ((bufBytes = is.read(bData, 0, BUFFER_SIZE)) != -1)
			gzout.write(bData, 0, bufBytes);
		gzout.finish();
		gzout.close();
		Base64.Encoder encoder = Base64.getMimeEncoder();
		return (new String(encoder.encode(bout.toByteArray())))
				.replaceAll("\r", "").replaceAll("\n", "");
	}

	public static String decodeString(String encoded) throws IOException {
		encoded = encoded.replaceAll("\r", "").replaceAll("\n", "");

		ByteArrayOutputStream bout = null;
		GZIPInputStream gzin = null;
		bout = new ByteArrayOutputStream();
		byte bData[] = new byte[BUFFER_SIZE];
		try {
			Base64.Decoder decoder = Base64.getMimeDecoder();
			byte[] decoded = decoder.decode(encoded);
			gzin = new GZIPInputStream(new ByteArrayInputStream(decoded));
			int bufBytes = 0;
			while ((bufBytes = gzin.read(bData, 0, BUFFER_SIZE)) != -1)
				bout.write(bData, 0, bufBytes);
		} finally {
			if (gzin != null) {
				try {
					gzin.close();
				} catch (IOException e) {
				}
			}
		}
		return bout.toString();
	}

	public static boolean startsWithSnortAction(String line) {
		return (line.startsWith("alert ") || line.startsWith("log ")
				|| line.startsWith("pass ") || line.startsWith("activate ")
				|| line.startsWith("dynamic ") || line.startsWith("drop ")
				|| line.startsWith("reject ") || line.startsWith("sdrop "));
	}

	public static Map<String, String> parseSnortOptions(String line) {
		// example
		// alert ttcp $EXTERNAL_NET any -> $HOME_NET 5001:5003 (msg: "TTCP
		// connect attempt"; flags:S; reference:arachnids,164; classtype:detect;
		// sid:490; rev:4;)
		Map<String, String> keywords = new HashMap<String, String>();
		// optionsStart = '(', optionsEnd = ')'
		int optionsStart = line.indexOf('(');
		int optionsEnd = line.lastIndexOf(')');
		int optionsLen = optionsStart != -1 && optionsEnd != -1
				&& optionsStart < optionsEnd ? optionsEnd - optionsStart + 1
				: 0;
		if (optionsLen == 0)
			return keywords;

		// parse name and value keyword-> msg: "Some message text"
		String[] options = line.substring((optionsStart + 1), optionsEnd)
				.replaceAll("\\\\;", "\u0000").split(";");
		for (String opt : options) {
			String name = opt;
			String value = "";
			int colPos = opt.indexOf(':');
			if (colPos != -1) {
				name = opt.substring(0, colPos);
				value = opt.substring(colPos + 1);
				value = value.replaceAll("[\u0000]", ";").replaceAll("\\\\\\\\",
						"\u0000").replaceAll("\\\\", "").replaceAll(
						"[\u0000]", "\\\\");
			}
			keywords.put(name.trim(), value.trim());
		}

		return keywords;
	}

	public static boolean looksLikeSnortRule(String ruleString) {
		return ruleString
				.matches("\\A\\s*\\S+\\s+\\S+\\s+\\S+\\s+\\S+\\s+[-<]>\\s+\\S+\\s+\\S+\\s*\\(.*\\)\\s*");
	}

}
