/*
 * Holds one prize record that Jackson maps from the JSON keys PrizeClaimedText, PrizeID, Response
 * and ResponseID. Unknown keys are ignored when reading, and null fields are left out when
 * writing.
 */
package com.evtabex.redhawk.persistence.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MobileGuestPrizeVo {

    @JsonProperty("PrizeClaimedText")
    String prizeClaimedText;

    @JsonProperty("PrizeID")
    String prizeId;

    @JsonProperty("Response")
    String response;

    @JsonProperty("ResponseID")
    String responseId;

}
