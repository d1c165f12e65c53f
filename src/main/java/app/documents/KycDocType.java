/*
 * Defines the four KYC document kinds as constants. Each one pairs a numeric code with a label
 * and, when constructed, registers itself in a static lookup map.
 */
package app.documents;

import java.util.HashMap;
import java.util.Map;

public class KycDocType {

	/**
	 * This field is declared before the constants so the map already exists when their
	 * constructors register in it. If it were declared below them, it would still be null during
	 * that registration.
	 */
	public static Map<Integer, String> NAMES_BY_ID = new HashMap();

	public static final KycDocType PROFILE = new KycDocType(1, "Profile");
	public static final KycDocType ID_PROOF = new KycDocType(2, "ID_Proof");
	public static final KycDocType ADDRESS_PROOF = new KycDocType(3, "Address_Proof");
	public static final KycDocType SIGNATURE_PROOF = new KycDocType(4, "Signature_Proof");

	public Integer code;
	public String label;
	
	public KycDocType(Integer code, String label) {
		this.code = code;
		this.label = label;
		NAMES_BY_ID.put(code, label);
	}


}
