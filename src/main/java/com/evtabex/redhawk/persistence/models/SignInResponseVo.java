/*
 * Carries a token reply that Jackson reads from the access_token, token_type and expires_in keys,
 * plus a sessionId with no annotation that callers can set through setSessionId. Unknown keys are
 * ignored and null fields are omitted when written.
 */
package com.evtabex.redhawk.persistence.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInResponseVo 
{
	/**
	 * toString leaves this field out, so printed output never shows it.
	 */
	private String                       sessionId;

	@JsonProperty("access_token")
	private String                 		 accessToken;

	/**
	 * Only toString reads this value, because no getter exposes it.
	 */
	@JsonProperty("token_type")
	private String                 		 tokenType;

	/**
	 * Kept as text exactly as received; nothing here converts it to a number or a time.
	 */
	@JsonProperty("expires_in")
	private String                 		 expiresIn;

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() 
	{
		return accessToken;
	}

	/**
	 * @param expiresIn the expiresIn to set
	 */
	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	/**
	 * @return the expiresIn
	 */
	public String getExpiresIn() {
		return expiresIn;
	}
	
	
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * /* (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SignInRespVo [accessToken=" + accessToken + ", tokenType="
				+ tokenType + ", expiresIn=" + expiresIn + "]";
	}


}
