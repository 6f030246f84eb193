package ch.bruker.pcu.hmigui;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.SimpleTimeDiscreteControlParameter;
import ch.bruker.jac.hmidriver.HmiController;
import ch.bruker.pcu.config.PcuDefinitions;

public class PcuHmiBeeper {
	private Configuration configuration;
	private HmiController hmiController;
	
	//counts the calls while a beep pattern command is pending
	private int repeatCountdown = 3;

	public PcuHmiBeeper(HmiController hmiController, Configuration configuration) {
		this.configuration = configuration;
		this.hmiController = hmiController;
	}

	public void run() {
		try {
			SimpleTimeDiscreteControlParameter beepParam = (SimpleTimeDiscreteControlParameter) configuration.getParameter("BFB_HMI_BEEP_COMMAND");
			int beepMode = beepParam.getValue();

			if (beepMode == PcuDefinitions.BfbHmiBeepMode.BEEP_NOTHING.value) 
				return;	//do nothing				

			else if (beepMode <= PcuDefinitions.BfbHmiBeepMode.BEEP_LONG.value) {			
				// do a single beep of wanted duration
				hmiController.beep(beepMode);				
				// Single beeps are cleared at once so the next call does not repeat them.
				beepParam.setToNoOperation(beepMode);
			} else {
				// Countdown runs 3,2,1,0 over four calls of a pending pattern command, so the
				// pattern sounds on the first call (3) and the fourth (0), with two silent calls
				// between.
				if (this.repeatCountdown == 0 || this.repeatCountdown == 3) {
					//the pattern is played on the first and on the fourth call
					int[] beepSequence = PcuDefinitions.BfbHmiBeepMode.getBeepMode(beepMode).sequence;
					boolean beepPause = false;
					// Sequence entries alternate tone and pause: even positions BEEP_START, odd
					// positions BEEP_STOP, each held for that entry's duration in ms.
					for (int beepDuration : beepSequence) {
						if (beepPause)
							hmiController.beep(PcuDefinitions.BfbHmiBeepMode.BEEP_STOP.value);
						else
							hmiController.beep(PcuDefinitions.BfbHmiBeepMode.BEEP_START.value);
						Thread.sleep(beepDuration);
						beepPause = !beepPause;
					}
					//Finally, pause
					hmiController.beep(PcuDefinitions.BfbHmiBeepMode.BEEP_STOP.value);
				}
				//After the fourth call the command is reset and the
				//countdown starts over.
				if (this.repeatCountdown == 0) {
					beepParam.setToNoOperation(beepMode);
					this.repeatCountdown = 3;
				} else {
					this.repeatCountdown--;
				}
			}

		} catch (InterruptedException e) {
				
			// Restore the interrupt flag so the caller can see the interruption; the command stays
			// pending.
			Thread.currentThread().interrupt(); 
		}

	}
}
