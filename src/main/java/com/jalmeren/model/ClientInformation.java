/*
 * Gson-mapped status of this client: its id and current version, whether that version is
 * supported, recommended for update or obsolete, and the store id to update from. Every field has
 * the Expose annotation and a SerializedName matching its own name, so JSON keys match the fields
 * exactly.
 */
package com.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientInformation
{
    @SerializedName("clientId")
    @Expose
    private String clientId;
	
	@SerializedName("currentVersion")
	@Expose
	private String currentVersion;

	/**
	 * The status flags are boxed Booleans, so they stay null when the JSON leaves them out, and
	 * callers must check for null before unboxing.
	 */
	@SerializedName("isSupported")
	@Expose
	private Boolean isSupported;
	
	@SerializedName("isUpdateRecommended")
	@Expose
	private Boolean isUpdateRecommended;
	
	@SerializedName("isObsolete")
	@Expose
	private Boolean isObsolete;

	@SerializedName("storeIdForUpdate")
	@Expose
	private String storeIdForUpdate;

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

	public String getCurrentVersion()
	{
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion)
	{
		this.currentVersion = currentVersion;
	}

	public Boolean getIsSupported()
	{
		return isSupported;
	}

	public void setIsSupported(Boolean isSupported)
	{
		this.isSupported = isSupported;
	}

	public Boolean getIsUpdateRecommended()
	{
		return isUpdateRecommended;
	}

	public void setIsUpdateRecommended(Boolean isUpdateRecommended)
	{
		this.isUpdateRecommended = isUpdateRecommended;
	}

	public Boolean getIsObsolete()
	{
		return isObsolete;
	}

	public void setIsObsolete(Boolean isObsolete)
	{
		this.isObsolete = isObsolete;
	}

	public String getStoreIdForUpdate()
	{
		return storeIdForUpdate;
	}

	public void setStoreIdForUpdate(String storeIdForUpdate)
	{
		this.storeIdForUpdate = storeIdForUpdate;
	}
}
