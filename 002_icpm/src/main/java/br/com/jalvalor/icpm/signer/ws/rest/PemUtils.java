/*
 * Recognizes and unwraps PEM text files. One method tells PEM from other content by its first
 * line. The other strips the armor lines and Base64-decodes the body into DER bytes held in
 * memory.
 */
package br.com.jalvalor.icpm.signer.ws.rest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

public class PemUtils {
	public static boolean isPem(File file) throws IOException {
		FileInputStream in = null;
		BufferedReader reader = null;
		try {
			in = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			// An empty file, which has no first line, is not PEM. Only the "--" prefix is checked,
			// so any first line starting with two dashes passes.
			if (line == null || !line.startsWith("--")){
				return false;
			}
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(reader);
		}
		return true;
	}

	public static InputStream convertPemToDer(File certificateFile) throws IOException {
		BufferedReader reader = null;
		InputStream certificateStream = null;
		try {
			certificateStream = new FileInputStream(certificateFile);
			StringBuilder buf = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(certificateStream));
			String line = reader.readLine();
			while (line != null) {
				// Every line starting with "--" is dropped, and the rest are joined without line
				// breaks. For example, the lines BEGIN, "MIIB", END leave "MIIB" to decode.
				if (!line.startsWith("--")){
					buf.append(line);
				}
				line = reader.readLine();
			}
			// The certificate has been read without its header and footer lines,
			// now decode it to the DER format.
			String pem = buf.toString();

			// Now, let's decode it from BASE64 to binary.
			return new ByteArrayInputStream(Base64.decodeBase64(pem));
			
		} finally {
			// The decoded bytes are already in a ByteArrayInputStream, so the returned stream
			// stays usable after the file is closed here.
			IOUtils.closeQuietly(reader);
		}
	}
}
