/*
 * Lazily created process-wide holder for the latest ClientInformation and a flag recording whether
 * its alert was already shown.
 */
package com.jalmeren.model;

public class ClientInformationManager
{
	private static ClientInformationManager sInstance = null;
	public ClientInformation info = null;
	public boolean alreadyShownAlert = false;
	
	public static ClientInformationManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new ClientInformationManager();
		}
		return sInstance;
	}
	
	private ClientInformationManager() {}
}
