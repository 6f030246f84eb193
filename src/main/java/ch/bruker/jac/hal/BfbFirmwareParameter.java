package ch.bruker.jac.hal;

import java.nio.charset.StandardCharsets;

import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.util.Bis;

/**
 * The firmware entry of one bus board: shows which board is connected (name and ECL from its
 * BIS), "" while none is.
 */
public class BfbFirmwareParameter extends StringParameter {

	private static final long serialVersionUID = 1L;

	public BfbFirmwareParameter() {
		super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}

	public void registerBfbNodeIfc(GenericNodeIfc node) {
		String board;
		try {
			// ISO-8859-1 maps each char 0..255 to the byte of the same value, so the block's bytes
			// come back unchanged.
			Bis bis = new Bis(node.getBis().getBytes(StandardCharsets.ISO_8859_1));
			board = bis.nameGroup.getName() + " ECL " + bis.productionGroup.getECL();
		} catch (RuntimeException e) {
			board = "unknown board";
		}
		setValue(board);
	}

	public void unregisterBfbNodeIfc() {
		setValue("");
	}
}
