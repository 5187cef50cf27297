/*
 * Groups the single local server with the list of remote servers. The list starts empty, and its
 * getter hands out that same list, so additions change this object.
 */
package br.com.jalvalor.icpm.ap.signer.config;

import java.util.ArrayList;
import java.util.List;

public class Servers {

	private LocalServer localServer;
	private List<RemoteServer> remoteServers = new ArrayList<RemoteServer>();

	public LocalServer getLocalServer() {
		return localServer;
	}

	public void setLocalServer(LocalServer localServer) {
		this.localServer = localServer;
	}

	public List<RemoteServer> getRemoteServers() {
		return remoteServers;
	}

	public void setRemoteServers(List<RemoteServer> remoteServers) {
		this.remoteServers = remoteServers;
	}
}
