/*
 * Holds a five-field JSON reply that Jackson maps from the keys named in each annotation. Unknown
 * keys are skipped and nulls are omitted on output. There are getters but no setters, so the
 * fields get their values from deserialization or from code in the same package, since they are
 * package-private.
 */
package com.evtabex.redhawk.persistence.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizeVo {


	@JsonProperty("Response")
	String response;

	@JsonProperty("PrizeClaimedText")
	String prizeClaimedText;

	/**
	 * Kept as the exact string received. Nothing here decodes or renders it.
	 */
	@JsonProperty("PrizeQRCode")
	String prizeQrCode;

	@JsonProperty("ResponseID")
	String responseId;

	@JsonProperty("PrizeID")
	String prizeId;

	/**
	 * @return the prizeClaimedText
	 */
	public String getPrizeClaimedText() {
		return prizeClaimedText;
	}
	
	/**
	 * @return the prizeId
	 */
	public String getPrizeId() {
		return prizeId;
	}
	
	/**
	 * @return the prizeQrCode
	 */
	public String getPrizeQrCode() {
		return prizeQrCode;
	}

	/**
	 * @return the response
	 */
	public String getResponse() {
		return response;
	}
	
	/**
	 * @return the responseId
	 */
	public String getResponseId() {
		return responseId;
	}
}
