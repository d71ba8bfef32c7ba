/*
 * Socket factory that hands every socket call to a TLS SSLContext built on first use.
 * getSslContext creates the context lazily, and all five createSocket overloads then reuse it. The
 * cipher suite queries return null instead of a list.
 */
package com.nativex.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	private SSLContext sslContext = null;

	private static SSLContext createTlsContext() throws IOException 
	{
        try
        {
	        SSLContext sslContext = SSLContext.getInstance("TLS");
	        // Passing null for all three arguments makes the context use the installed default key
	        // managers, trust managers and SecureRandom.
	        sslContext.init(null, null, null);
	        return sslContext;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	// Any setup failure is rethrown as an IOException that carries only the message, so
        	// callers of createSocket see it as an I/O error.
        	throw new IOException(e.getMessage());
        }
	}
    
	private SSLContext getSslContext() throws IOException{
		if( sslContext == null ){
			sslContext = createTlsContext();
		}
		return sslContext;
	}
	
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return getSslContext().getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress,
			int localPort) throws IOException {
		return getSslContext().getSocketFactory().createSocket(host, port, localAddress, localPort);
	}
	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {
		return getSslContext().getSocketFactory().createSocket(address, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		return getSslContext().getSocketFactory().createSocket(address, port, localAddress, localPort);
	}
	
	@Override
	public Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an existing connected socket; autoClose decides whether closing the TLS
		// socket also closes s.
		return getSslContext().getSocketFactory().createSocket(s, host, port, autoClose);
	}
	
	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}
	
	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}
	
	// Every instance of this exact class is treated as equal to every other.
	@Override
	public boolean equals(Object o) {
		if(o != null && o.getClass().equals(TlsSocketFactory.class))
			return true;
			else
				return false;
	}

	@Override
	public int hashCode() {
		// Every instance returns the same constant, matching equals.
		return TlsSocketFactory.class.hashCode();
	}
}
