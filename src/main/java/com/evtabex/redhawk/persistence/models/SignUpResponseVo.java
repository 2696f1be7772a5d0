/*
 * Holds a player record that Jackson reads from the capitalised keys in its annotations: identity,
 * contact details, address, several flag fields, card tier, last play date and point balance, all
 * as strings. Unknown keys are ignored and null fields are omitted on output. Every field is
 * private and there are no getters or setters. The shown code reads the values back only in
 * toString.
 */
package com.evtabex.redhawk.persistence.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpResponseVo 
{

	/**
	 * The JSON key is PlayerID, but toString labels it playerID.
	 */
	@JsonProperty("PlayerID")
	private String 		playerId;

	@JsonProperty("Password")
	private String 		password;

	@JsonProperty("Title")
	private String 		title;

	@JsonProperty("FirstName")
	private String 		firstName;

	@JsonProperty("LastName")
	private String 		lastName;

	@JsonProperty("PreferredName")
	private String      preferredName;

	@JsonProperty("Gender")
	private String 		gender;

	@JsonProperty("Birthday")
	private String      birthday;

	@JsonProperty("EmailAddress")
	private String      emailAddress;

	@JsonProperty("HomePhone1")
	private String      homePhone1;

	@JsonProperty("HomePhone2")
	private String      homePhone2;

	@JsonProperty("WorkPhone")
	private String      workPhone;

	@JsonProperty("Address1")
	private String      address1;

	@JsonProperty("Address2")
	private String      address2;

	@JsonProperty("City")
	private String      city;

	@JsonProperty("State")
	private String 		state;

	@JsonProperty("Zip")
	private String      zip;

	/**
	 * The flag, tier, date and balance fields stay as raw strings. Nothing here parses them, so
	 * whatever format the server sends is kept as is.
	 */
	@JsonProperty("BannedFlag")
	private String      bannedFlag;

	@JsonProperty("MailFlag")
	private String      mailFlag;

	@JsonProperty("EmailFlag")
	private String      emailFlag;

	@JsonProperty("CallFlag")
	private String      callFlag;

	@JsonProperty("TextFlag")
	private String 		textFlag;

	@JsonProperty("CardTier")
	private String 		cardTier;

	@JsonProperty("LastPlayDate")
	private String 		lastPlayDate;

	/**
	 * No numeric parsing happens, so a value such as 1,250 or an empty string passes through
	 * unchanged.
	 */
	@JsonProperty("PointBalance")
	private String 	    pointBalance;

	
	/**
	 * Prints every field in declaration order, including those the server sent as null, which
	 * appear as the text null.
	 */
	@Override
	public String toString() {
		return "SignUpResponseVo [playerID=" + playerId + ", password="
				+ password + ", title=" + title + ", firstName=" + firstName
				+ ", lastName=" + lastName + ", preferredName=" + preferredName
				+ ", gender=" + gender + ", birthday=" + birthday
				+ ", emailAddress=" + emailAddress + ", homePhone1="
				+ homePhone1 + ", homePhone2=" + homePhone2 + ", workPhone="
				+ workPhone + ", address1=" + address1 + ", address2="
				+ address2 + ", city=" + city + ", state=" + state + ", zip="
				+ zip + ", bannedFlag=" + bannedFlag + ", mailFlag="
				+ mailFlag + ", emailFlag=" + emailFlag + ", callFlag="
				+ callFlag + ", textFlag=" + textFlag + ", cardTier="
				+ cardTier + ", lastPlayDate=" + lastPlayDate
				+ ", pointBalance=" + pointBalance + "]";
	}
	
	
}
