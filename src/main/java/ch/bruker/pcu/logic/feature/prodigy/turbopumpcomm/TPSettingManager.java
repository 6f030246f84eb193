package ch.bruker.pcu.logic.feature.prodigy.turbopumpcomm;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.hal.PcuIoTurbopumpCommandParameter;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

/**
 * Keeps the Penning setting requested from the panel in step with what the turbo pump reports,
 * retrying the write and raising an error once if the two stay apart. calculateOutput is meant to
 * be called once per second.
 */
public class TPSettingManager {

    private PcuModules pcuModules;
    private PcuIO pcuIO;

    private int retries = 0;
    private int manualOnTime = 0;

    public TPSettingManager(PcuModules pcuModules, PcuIO pcuIO) {

        this.pcuModules = pcuModules;
        this.pcuIO = pcuIO;
    }

    public void calculateOutput() {

        final int ALLWAYS_OFF = 0, AUTOMATIC_ON = 2, maxRetries  = 4;

        // user wishes to update turbo pump settings
        if (pcuModules.pcuPenningEnabledCommand.getValue() == PcuDefinitions.PenningEnabledCommand.MANUAL_24H.value) {
            // A MANUAL_24H request starts a countdown of 86400 calls, one per second, during which
            // Penning is held on regardless of automatic control.
            manualOnTime = 24*60*60; // 24h
            // reset request
            pcuModules.pcuPenningEnabledCommand.setToNoOperation(pcuModules.pcuPenningEnabledCommand.getValue());
        }

        // manual on
        if (manualOnTime > 0) {
            manualOnTime--; // once per second
            // The state shows the remaining hours rounded up, for example 3601 seconds left gives
            // 2 and 1 second left gives 1, so it reaches 0 (off) only on the last tick.
            pcuModules.pcuPenningEnabledState.setValue((int) Math.ceil(manualOnTime/3600.f));
        }

        else {
            // allow automatic control of Penning on and off
            if (pcuIO.pcuDoTpPenningOn.getValue()) {
                pcuModules.pcuPenningEnabledState.setValue(PcuDefinitions.PenningEnabledState.AUTO_ON.value);
            } else {
                pcuModules.pcuPenningEnabledState.setValue(PcuDefinitions.PenningEnabledState.OFF.value);
            }
        }

        // check if settings have been applied successfully
        if ( (pcuModules.pcuPenningEnabledState.getValue() != PcuDefinitions.PenningEnabledState.OFF.value) == (pcuIO.turbopumpDiPenningOn.getValue() != 0) ) {
            // Requested and reported state agree, so the retry counter starts over for the next
            // mismatch.
            retries = 0;
            return;
        }

        // wait a bit for Turbopump to process the change
        if (retries < maxRetries) {

            // Cleared on every retry while the states disagree.
            pcuIO.pcuDoTPRemotePrioOn.setValue(false);

            // from the third attempt on, send the write command again
            if (retries > 1) {
                // The first two mismatching calls only re-read the pump state to give it time to
                // apply the change; the write is repeated from the third call on.
                if (pcuModules.pcuPenningEnabledState.getValue() != PcuDefinitions.PenningEnabledState.OFF.value)
                    pcuIO.turbopumpCommand.commandWriteTpParameter(PcuIoTurbopumpCommandParameter.TpWriteParameter.PENNING_ON, AUTOMATIC_ON); // always automatically on
                else
                    pcuIO.turbopumpCommand.commandWriteTpParameter(PcuIoTurbopumpCommandParameter.TpWriteParameter.PENNING_ON, ALLWAYS_OFF); // forced off
            }

            // Every retry re-reads the pump state so the next call compares against fresh data.
            pcuIO.turbopumpCommand.commandReadTpParameter(PcuIoTurbopumpCommandParameter.TpReadParameter.PENNING_STATE);
            retries++;

        } else if (retries == maxRetries) {
            // couldn't apply changes => raise an error once
            retries++;
            // retries moves past maxRetries before the error is raised, so it fires once per
            // mismatch and stays quiet until the states agree again and retries resets to 0.
            PcuErr.TPConfigChangeFailed.raise();
        }

    }

    /**
     * Ends a running 24h manual period; the retry counter is left as it is.
     */
    public void reset() {
        manualOnTime = 0;
    }

}
