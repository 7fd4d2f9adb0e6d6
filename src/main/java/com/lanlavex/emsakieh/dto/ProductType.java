/*
 * Declares no constants, so only null can be held in a variable of this type.
 */
package com.lanlavex.emsakieh.dto;

public enum ProductType {
	;
}
