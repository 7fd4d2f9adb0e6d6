/*
 * Records one product purchase: receipt log id, product id, price, type and transaction status,
 * plus the buyer's GUID, address, bundle, app and platform versions, device, language, country,
 * coordinates, time settings, carrier and connection type.
 */
package com.lanlavex.emsakieh.dto;

import java.math.BigDecimal;

public class ProductPurchaseTransactionLog {

	public int ProductPurchaseReceiptLogId;
	public String ProductId;
	public BigDecimal ProductPrice;
	public short ProductTypeId;
	public String TransactionStatus;
	public String GUID;
	public String IP;
	public String BundleName;
	public String AppVersion;
	public String OpenUDID;
	public String PlatformDevice;
	public String PlatformVersion;
	public short PlatformTypeId;
	public short AppLanguageId;
	public String Country;
	public BigDecimal GeoLatitude;
	public BigDecimal GeoLongitude;
	public String TimeFormat;
	public String TimeZone;
	public String CarrierName;
	public String ConnectionType;
	public String DeviceLanguage;

}
