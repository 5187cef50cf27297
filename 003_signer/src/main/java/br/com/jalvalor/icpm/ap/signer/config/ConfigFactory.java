/*
 * Loads config/config.xml once, after Spring constructs this configuration class, and exposes the
 * result as beans: certificates, local and remote servers, SOAP and REST redirects, crypto
 * settings, and the local host name and two ports. postConstruct creates gen/ first, then parses
 * the XML, and last writes the signing keystore settings to gen/crypto.properties. That step must
 * come last because it reads the signing certificate parsed from the XML. Each SOAP redirect also
 * downloads the remote WSDL and writes a copy in gen/ whose address locations point at the local
 * server. Any parse, URL, WSDL or transform failure becomes an IllegalStateException.
 */
package br.com.jalvalor.icpm.ap.signer.config;

import static br.com.jalvalor.icpm.ap.signer.Constants.CONFIG_FILE;
import static br.com.jalvalor.icpm.ap.signer.Constants.CRYPTO_FILE;
import static br.com.jalvalor.icpm.ap.signer.Constants.CRYPTO_KEYSTORE_FILE_KEY;
import static br.com.jalvalor.icpm.ap.signer.Constants.CRYPTO_KEYSTORE_TYPE_KEY;
import static br.com.jalvalor.icpm.ap.signer.Constants.CRYPTO_KEY_ALIAS_KEY;
import static br.com.jalvalor.icpm.ap.signer.Constants.CRYPTO_PROVIDER_KEY;
import static br.com.jalvalor.icpm.ap.signer.Constants.GEN_FOLDER;

import br.com.jalvalor.icpm.ap.signer.security.CryptoProvider;
import br.com.jalvalor.icpm.ap.signer.util.WsUtil;

import com.ibm.wsdl.xml.WSDLReaderImpl;
import com.ibm.wsdl.xml.WSDLWriterImpl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Configuration
public class ConfigFactory {

	private XMLConfiguration config;
	private Certificates certificates = new Certificates();
	private Servers servers = new Servers();
	private Redirects redirects = new Redirects();
	private String localHost;
	/**
	 * -1 means the port has not been read yet; getProxyPort and getLocalPort fill these from
	 * config on their first call.
	 */
	private int proxyPort = -1;
	private int localPort = -1;
	private CryptoConfig cryptoConfig;

	/**
	 * Until this has run, cryptoConfig stays null and the holders stay empty, so the bean getters
	 * below carry data only afterwards.
	 */
	@PostConstruct
	public void postConstruct() {
		try {
			createGenFolder();
			config = new XMLConfiguration(CONFIG_FILE);
			loadXmlConfig();
			loadCryptoConfig();
		} catch (ConfigurationException e) {
			throw new IllegalStateException("IO error while manipulating configuration files", e);
		} catch (MalformedURLException e) {
			throw new IllegalStateException("Invalid URL in the configuration file", e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException("Invalid URL in the configuration file", e);
		} catch (WSDLException e) {
			throw new IllegalStateException("Could not create local wsdl file from remote wsdl URL", e);
		} catch (TransformerException e) {
			throw new IllegalStateException("Error creating the DOM tree of the local wsdl file", e);
		}
	}

	@Bean
	public Certificates getCertificates() {
		return certificates;
	}

	@Bean
	public Servers getServers() {
		return servers;
	}

	@Bean
	public Redirects getRedirects() {
		return redirects;
	}

	@Bean
	public CryptoConfig getCryptoConfig() {
		return cryptoConfig;
	}

	@Bean(name = "localHost")
	public String getLocalHost() {
		// Read lazily; config is set only by postConstruct, so this must not run before it.
		if (localHost == null) {
			localHost = config.getString("servers.local-server.host-name");
		}
		return localHost;
	}

	@Bean(name = "proxyPort")
	public int getProxyPort() {
		if (proxyPort == -1) {
			proxyPort = config.getInt("servers.local-server.port-number");
		}
		return proxyPort;
	}

	@Bean(name = "localPort")
	public int getLocalPort() {
		if (localPort == -1) {
			// Falls back to port-number when bind-number is absent, so port-number 8080 with no
			// bind-number gives 8080. The fallback argument is evaluated every time, so
			// port-number is read even when bind-number is set.
			localPort = config.getInt("servers.local-server.bind-number", config.getInt("servers.local-server.port-number"));
		}
		return localPort;
	}

	private void createGenFolder() {
		// mkdirs also creates missing parent folders and does nothing if gen/ already exists; the
		// folder must exist before crypto.properties and the generated WSDL files are written.
		new File(GEN_FOLDER).mkdirs();
	}

	private void loadCryptoConfig() throws ConfigurationException {
		cryptoConfig = new CryptoConfig();
		// The provider key names CryptoProvider; the other three copy the signing keystore type,
		// file and alias, so certificates must already be parsed.
		cryptoConfig.addProperty(CRYPTO_PROVIDER_KEY, CryptoProvider.class.getCanonicalName());
		cryptoConfig.addProperty(CRYPTO_KEYSTORE_TYPE_KEY, certificates.getSigningCertificate().getKeystoreType());
		cryptoConfig.addProperty(CRYPTO_KEYSTORE_FILE_KEY, certificates.getSigningCertificate().getKeystoreFile());
		cryptoConfig.addProperty(CRYPTO_KEY_ALIAS_KEY, certificates.getSigningCertificate().getKeyAlias());
		cryptoConfig.save(CRYPTO_FILE);
	}

	private void loadXmlConfig() throws MalformedURLException, WSDLException, TransformerException, URISyntaxException {

		// Parse signing certificate

		final SigningCertificate signingCertificate = new SigningCertificate();
		final HierarchicalConfiguration xmlSignCert = config.configurationAt("certificates.signing-certificate");
		signingCertificate.setKeystoreFile(xmlSignCert.getString("keystore-file"));
		signingCertificate.setKeystoreType(xmlSignCert.getString("keystore-type"));
		signingCertificate.setKeyAlias(xmlSignCert.getString("key-alias"));
		certificates.setSigningCertificate(signingCertificate);

		// Parse trusted certificates

		final List<HierarchicalConfiguration> xmlTrustCerts = config.configurationsAt("certificates.trusted-certificate");
		for (HierarchicalConfiguration c : xmlTrustCerts) {
			TrustedCertificate trustedCertificate = new TrustedCertificate();
			trustedCertificate.setCertificateFile(c.getString("certificate-file"));
			trustedCertificate.setCertificateType(c.getString("certificate-type"));
			certificates.getTrustedCertificates().add(trustedCertificate);
		}

		// Parse local server configuration
		final LocalServer localServer = new LocalServer();
		final HierarchicalConfiguration xmlLocalServ = config.configurationAt("servers.local-server");
		localServer.setHostName(xmlLocalServ.getString("host-name"));
		// portNumber takes port-number, while bindNumber takes bind-number or its fallback,
		// through the same cached getters the beans use.
		localServer.setPortNumber(getProxyPort());
        localServer.setBindNumber(getLocalPort());

		servers.setLocalServer(localServer);

		// Parse remote servers

		final List<HierarchicalConfiguration> xmlRemoteServ = config.configurationsAt("servers.remote-server");
		for (HierarchicalConfiguration c : xmlRemoteServ) {
			RemoteServer remoteServer = new RemoteServer();
			remoteServer.setHostName(c.getString("host-name"));
			remoteServer.setPortNumber(c.getInt("port-number"));
			remoteServer.setProtocol(c.getString("protocol"));
			servers.getRemoteServers().add(remoteServer);
		}

		// Parse SOAP redirects

		final List<HierarchicalConfiguration> xmlSoapRedirect = config.configurationsAt("redirects.soap-redirect");
		for (HierarchicalConfiguration c : xmlSoapRedirect) {
			SoapRedirect soapRedirect = new SoapRedirect();
			// The to attribute names a remote server by its name attribute; the WSDL URL joins
			// that server's protocol, host and port with the relative wsdl-url.
			soapRedirect.setWsdlUrl(makeFullUrl(
					findRemoteServer(c.getString("[@to]")),
					c.getString("wsdl-url")));
			soapRedirect.setServiceName(new QName(
					c.getString("namespace-uri"),
					c.getString("service-name")));
			soapRedirect.setEndpointName(new QName(
					c.getString("namespace-uri"),
					c.getString("endpoint-name")));
			// Local URLs come from the local-server element, whose protocol falls back to http in
			// makeFullUrl.
			soapRedirect.setLocalUrl(makeFullUrl(
					xmlLocalServ,
					c.getString("local-url")));
			// WsUtil.downloadWsdl gets the remote WSDL URL, a target name from makeWsdlFileName
			// and the certificates. The File it returns is the input for the rewrite below, so the
			// download must come first.
			soapRedirect.setWsdlFile(WsUtil.downloadWsdl(
					soapRedirect.getWsdlUrl(),
					makeWsdlFileName(soapRedirect.getWsdlUrl()),
					certificates));
		    soapRedirect.setLocalWsdlFile(makeWsdlFile(
		    		soapRedirect.getWsdlFile().toURI().toURL(),
		    		soapRedirect.getLocalUrl()));
			redirects.getSoapRedirects().add(soapRedirect);
		}

		// Parse REST redirects

		final List<HierarchicalConfiguration> xmlRestRedirect = config.configurationsAt("redirects.rest-redirect");
		for (HierarchicalConfiguration c : xmlRestRedirect) {
			RestRedirect restRedirect = new RestRedirect();
			restRedirect.setLocalUrl(makeFullUrl(xmlLocalServ, c.getString("local-url")));
			restRedirect.setResourceUrl(makeFullUrl(findRemoteServer(c.getString("[@to]")), c.getString("resource-url")));
			// file-size is read with no default value here.
			restRedirect.setFileSize(c.getInt("file-size"));
			redirects.getRestRedirects().add(restRedirect);
		}
	}

	/**
	 * Linear scan of the remote-server elements by their name attribute. The first match wins on
	 * duplicates, and an unknown name throws IllegalArgumentException.
	 */
	private HierarchicalConfiguration findRemoteServer(String name) {
		final List<HierarchicalConfiguration> servers = config.configurationsAt("servers.remote-server");

		for (HierarchicalConfiguration c : servers) {
			String server = c.getString("[@name]");
			if (server.equals(name))
				return c;
		}

		throw new IllegalArgumentException("Unknown server name: " + name);
	}

	/**
	 * Create a WSDL file that exposes the service on the local server. This is done by updating the address location node of the
	 * remote wsdl with the local service url.
	 */
    private File makeWsdlFile(
    		URL remoteWsdlUrl,
    		URL localServiceUrl)
    				throws WSDLException, TransformerException, URISyntaxException {

    	File file = new File(makeGeneratedFileName(localServiceUrl));

	    // Read the downloaded wsdl
	    WSDLReader reader = new WSDLReaderImpl();
	    WSDLWriter writer = new WSDLWriterImpl();
	    Definition wsdl = reader.readWSDL(remoteWsdlUrl.toURI().toString());
	    Document d = writer.getDocument(wsdl);
	    // The * namespace matches address elements in any binding namespace, so every one of them
	    // gets the local location.
	    NodeList addresses = d.getElementsByTagNameNS("*", "address");

		// Update address location to point to local server
	    for (int i = 0; i < addresses.getLength(); i++) {
	    	Element a = (Element) addresses.item(i);
	        if (getProxyPort() == 80) {
	        	a.setAttribute("location", localServiceUrl.toString().replace(":80", ""));
	        } else {
	        	a.setAttribute("location", localServiceUrl.toString());	        	
	        }
	    }

	    // Write file to gen folder

	    Transformer t = TransformerFactory.newInstance().newTransformer();
	    // Writes the modified DOM with the default transformer settings to the gen/ file named by
	    // makeGeneratedFileName.
	    t.transform(new DOMSource(d), new StreamResult(file));
	    return file;
    }

	private URL makeFullUrl(
			HierarchicalConfiguration server,
			String relativeUrl) throws MalformedURLException {
		
		String protocol = server.getString("protocol");
		String hostName = server.getString("host-name");
		int portNumber = server.getInt("port-number");
		
		return new URL(protocol != null ? protocol : "http", hostName, portNumber, relativeUrl);
	}

	private String makeGeneratedFileName(URL url) {
		// substring(1) drops the leading slash the path is expected to have, so /ws/Sign becomes
		// gen/ws_Sign.wsdl.
		return GEN_FOLDER + url.getPath().substring(1).replaceAll("/", "_") + ".wsdl";
	}

	private String makeWsdlFileName(URL url) {
		// Joins a separator, the fixed folder name, the host with colons removed, and the path
		// flattened with underscores and without colons. For example, ws.example.org with /ws/Svc
		// gives /<folder>/ws.example.org/ws_Svc.wsdl on Unix; getPath leaves out any query string.
		StringBuilder builder = new StringBuilder();
		builder.append(File.separator);
		builder.append("certillion-ws-signer");
		builder.append(File.separator);
		builder.append(url.getHost().replaceAll(":", ""));
		builder.append(File.separator);
		builder.append(url.getPath().substring(1).replaceAll("/", "_").replaceAll(":", ""));
		builder.append(".wsdl");
		return builder.toString();
	}
}
