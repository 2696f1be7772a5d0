/*
 * Holds a two-field JSON reply that Jackson fills from the Response and ResponseID keys. Unknown
 * keys are ignored and null fields are left out when written.
 */
package com.evtabex.redhawk.persistence.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgotPasswordVo
{

	@JsonProperty("Response")
	private String response;

	/**
	 * Only toString reads this value, because no getter exposes it.
	 */
	@JsonProperty("ResponseID")
	private String responseId;
	
	/**
	 * @return the response
	 */
	public String getResponse()
	{
		return response;
	}
	
	@Override
	public String toString() {
		return "ForGotPasswordVo [responseId=" + responseId + ", response=" + response + "]";
	}

}
