/*
 * Parses a board information block from raw bytes into two immutable groups: production data
 * (product id, ECL, serial number) and the name. The constructor splits the text into lines,
 * collects key/value pairs in a map, then pulls each required key through field, which throws when
 * one is absent, so a built Bis always holds four non-null values.
 */
package ch.bruker.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Board information block (BIS) of a bus board, as text lines <code>KEY=value</code> with the keys
 * PRODUCT_ID, ECL, SERIAL_NUMBER and NAME.
 */
public class Bis {

	public final ProductionGroup productionGroup;
	public final NameGroup nameGroup;

	/**
	 * @throws IllegalArgumentException if a field is missing
	 */
	public Bis(byte[] bis) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String line : new String(bis, StandardCharsets.ISO_8859_1).split("\n")) {
			int i = line.indexOf('=');
			// Only lines with '=' after at least one character count; key and value are trimmed,
			// so "NAME = x\r" gives NAME -> "x", and a repeated key keeps its last value.
			if (i > 0) {
				fields.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
		productionGroup = new ProductionGroup(field(fields, "PRODUCT_ID"), field(fields, "ECL"),
				field(fields, "SERIAL_NUMBER"));
		nameGroup = new NameGroup(field(fields, "NAME"));
	}

	private static String field(Map<String, String> fields, String key) {
		String value = fields.get(key);
		if (value == null) {
			throw new IllegalArgumentException("Bis without " + key);
		}
		return value;
	}

	public static class ProductionGroup {
		private final String productId;
		private final String ecl;
		private final String serialNumber;

		ProductionGroup(String productId, String ecl, String serialNumber) {
			this.productId = productId;
			this.ecl = ecl;
			this.serialNumber = serialNumber;
		}

		public String getProductID() {
			return productId;
		}

		public String getECL() {
			return ecl;
		}

		public String getSerialNumber() {
			return serialNumber;
		}
	}

	public static class NameGroup {
		private final String name;

		NameGroup(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
