/*
 * Pairs a product id with a card name; the empty constructor leaves both null.
 */
package com.lanlavex.emsakieh.dto;

public class GreetingDTO {

	public String ProductID;
	public String CardName;

	public GreetingDTO() {
	}

	public GreetingDTO(String productID, String cardName) {
		super();
		ProductID = productID;
		CardName = cardName;
	}

}
