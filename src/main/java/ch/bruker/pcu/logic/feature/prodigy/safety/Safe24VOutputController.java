package ch.bruker.pcu.logic.feature.prodigy.safety;

import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.util.BUtil;

/**
 * Gates a desired 24V output through a safety kill switch; the physical output is true only while
 * desired is true and not forced off.
 */
class Safe24VOutputController {

	private BooleanHistory desiredOutput;
	private BooleanHistory physicalOutput;
	private boolean forceOutputOff;

	Safe24VOutputController(BooleanHistory desiredOutput , BooleanHistory physicalOutput){
		this.desiredOutput = desiredOutput;
		this.physicalOutput = physicalOutput;
	}

	/**
	 * Sets the physical output to the desired output unless the output is forced off.
	 */
	public void calculateOutput() {
		// Evaluated on each call, so releasing the kill switch restores the desired value on the
		// next call.
		if((this.desiredOutput.getValue()==true)
				&& (this.forceOutputOff==false)){
			this.physicalOutput.setValue(true);
		}else{
			this.physicalOutput.setValue(false);
		}
	}

	/**
	 * Forces the output off or releases it, logging each change.
	 * @param forceCOntrollerOff true to force the output off
	 */
	public void setSafetyKillSwitch(boolean forceCOntrollerOff) {
		// Logs only on transitions, so repeated calls with the same value stay quiet.
		if((this.forceOutputOff==false) && (forceCOntrollerOff==true)){
			BUtil.println(this.physicalOutput.getParameter().getDisplayedName()+" Output is forced off!");
		}

		if ((this.forceOutputOff==true) && (forceCOntrollerOff==false)){
			BUtil.println(this.physicalOutput.getParameter().getDisplayedName()+" Output is not forced off any longer!");
		}
		this.forceOutputOff = forceCOntrollerOff;
	}

}
