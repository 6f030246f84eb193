package ch.bruker.pcu.logic.sim;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.pcu.config.PcuDefinitions;

/**
 * Simulates the vacuum in the forevacuum, partial load, tube and cold head regions
 * together with the rough pump and the turbopump.
 */
public class VacuumSimulator
{
    // all vacuums are in mbar,
    private double vacRP = 1000;   // forevacuum
    private double vacPl = 1000;  // partialload
    private double vacTube = 1000; // superconductingtube
    private double vacCRP = 1000;  // cold head region potentially under vacuum
    private boolean connectedToTFL = false;

    // all volumes are in l
    private static final double vVacRP = 0.1;   // forevacuum
    private static final double vVacPl = 0.2;  // partialload
    private static final double vVacTube = 1.0; // superconductingtube
    private static final double vVacCRP = 4.0;  // cold head region potentially under vacuum

    private BooleanParameter vOperator; // PCU_V6_OPERATOR
    private BooleanParameter vPL; // PCU_V14_PARTIAL_LOAD
    private BooleanParameter sw2RpOn; // PCU_DO_RP_ON
    private BooleanParameter sw3TpOn; // PCU_DO_TP_ON
    private BooleanParameter sw20RemPrio; // PCU_DO_TP_REM_PRIO_ON
    private BooleanParameter sw21ResetStdby;
    private SimpleEnumParameter tpPenningEnabled;

    Int32Parameter turbopumpDrvPower;
    Int32Parameter turbopumpSpeed;
    FloatParameter turbopumpPenning;
    FloatParameter analogPenning;

    private int targetTurbopumpSpeed = 1500; // true speed depends if performing soft start reset.

    boolean simulateInstalledAnalogPenning;

    public void initialize(Configuration cfg){

        connectedToTFL = false;
        vOperator=(BooleanParameter) cfg.getParameter("PCU_V6_OPERATOR");
        vPL=(BooleanParameter) cfg.getParameter("PCU_V14_PARTIAL_LOAD");
        turbopumpDrvPower=(Int32Parameter) cfg.getParameter("TURBOPUMP_DRV_POWER");
        turbopumpSpeed=(Int32Parameter) cfg.getParameter("TURBOPUMP_ACTUAL_SPEED");
        turbopumpPenning=(FloatParameter) cfg.getParameter("TURBOPUMP_PENNING");
        tpPenningEnabled=(SimpleEnumParameter) cfg.getParameter("PCU_PENNING_ENABLED_STATE");
        analogPenning=(FloatParameter) cfg.getParameter("PCU_PENNING_ANALOG");
        sw2RpOn=(BooleanParameter) cfg.getParameter("PCU_DO_RP_ON");
        sw3TpOn=(BooleanParameter) cfg.getParameter("PCU_DO_TP_ON");
        sw20RemPrio=(BooleanParameter) cfg.getParameter("PCU_DO_TP_REM_PRIO_ON");
        sw21ResetStdby=(BooleanParameter) cfg.getParameter("PCU_DO_TP_RESET_ERROR_ON");
    }


    /**
     * Advances the four vacuum values and the turbopump state by one simulation step.
     */

    public void simLoop(){
        final boolean simulateInstalledTpPenning = true;
        simulateInstalledAnalogPenning = true;

        final double flowSpeedTfl_Pl = 0.3;
        final double turbopumpOnSpeed = 500;
        final double turbopumpTimeCost = 1e-6; // loss when the turbopump is on but not better than vacPL in l/s * mbar

        final double vOperator = connectedToTFL || this.vOperator.getValue() ? 1 : 0;
        final double vPL = (this.vPL.getValue()) ? 1 : 0;

        // tube and partial load share their gas unless the turbopump is spinning and the tube is not much worse than the partial load
        double eta = (vacPl + 5.0 < vacTube) || turbopumpSpeed.getValue() < turbopumpOnSpeed ? 1 : 0;

        // Each new pressure is the volume-weighted mean of the regions linked to it; vPL, eta and
        // vOperator are 0 or 1 and switch a region's term in or out. With every switch at 1 and
        // all regions at 1000 mbar, each result stays 1000.
        double tmpVacRP = (vacRP * vVacRP + vPL * vacPl * vVacPl + vPL * eta * vacTube * vVacTube  + vPL * eta * vOperator * vacCRP * vVacCRP) /
                (vVacRP + vPL * vVacPl + vPL * eta * vVacTube + vPL * eta * vOperator * vVacCRP );

        // The partial load always keeps its own term, so its denominator is at least vVacPl and
        // never zero.
        double tmpVacPl = (vPL * vacRP * vVacRP + vacPl * vVacPl + eta * vacTube * vVacTube + eta * vOperator * vacCRP * vVacCRP ) /
                (vPL * vVacRP + vVacPl + eta * vVacTube + eta * vOperator * vVacCRP);

        // All four sums read the old values, so the old values are replaced only after every new
        // one is computed.
        double tmpVacTube = (vPL * eta * vacRP * vVacRP + eta * vacPl * vVacPl + vacTube * vVacTube + vOperator * vacCRP * vVacCRP ) /
                (vPL * eta * vVacRP + eta * vVacPl + vVacTube + vOperator * vVacCRP);

        double tmpVacCRP = (vPL * eta * vOperator * vacRP * vVacRP + eta * vOperator * vacPl * vVacPl + vOperator * vacTube * vVacTube + vacCRP * vVacCRP) /
                (vPL * eta * vOperator * vVacRP + eta * vOperator * vVacPl + vOperator * vVacTube + vVacCRP);

        vacRP = tmpVacRP;
        vacPl = tmpVacPl;
        vacTube = tmpVacTube;
        vacCRP = tmpVacCRP;

        // Only the forevacuum drifts back toward atmosphere, by 2 mbar per step; it can reach up
        // to 1001.9 mbar.
        if(vacRP < 1000) vacRP += 2;  // increase the atmospheric pressure slowly to 1000mbar

        if(sw2RpOn.getValue()){
            // The forevacuum (and the partial load while its valve is open) shares its gas with the
            // pump's volume at zero pressure. For vacRP 1000 and vPL 0: 0.4 + 100 / 0.4 = 250.4 mbar.
            vacRP = 0.4 + (vacRP * vVacRP + vPL * vacPl * vVacPl) / (vVacRP + vPL * vVacPl + flowSpeedTfl_Pl);
            if(this.vPL.getValue()) vacPl = vacRP;
        }
        if(turbopumpSpeed.getValue() > turbopumpOnSpeed){
            double tFl = 80.0;
            // Above 0.1 mbar the pumping conductance falls as 8 / vacTube, so at 8 mbar it is 1 l
            // per step instead of 80.
            if(vacTube > 0.1) tFl = tFl / 10 / vacTube;

            double newTube = (vacTube * vVacTube) / (vVacTube + tFl);
            // Gas removed from the tube is pushed into the partial load, so the turbopump moves
            // gas and does not destroy it.
            vacPl = (vacPl * vVacPl + (vacTube - newTube) * vVacTube) / vVacPl;
            vacTube = newTube;

            // turbopump time cost
            vacTube += turbopumpTimeCost * vacPl * vVacPl / vVacTube;
            vacPl = vacPl * (1 - turbopumpTimeCost);
        }

        // constant leak into the cold head region
        vacCRP = (vacCRP * vVacCRP + 4e-5) / ( vVacCRP );

        // The reset output lowers the target speed to 750, for example for a soft start reset;
        // otherwise the target is 1500.
        targetTurbopumpSpeed = (sw21ResetStdby.getValue()) ? 750 : 1500;

        if(sw3TpOn.getValue() && turbopumpSpeed.getValue() < targetTurbopumpSpeed){
            turbopumpDrvPower.setValue(77);

            int tpSpeed = turbopumpSpeed.getValue();
            tpSpeed += 15;
            if(tpSpeed > targetTurbopumpSpeed){
                tpSpeed = targetTurbopumpSpeed;
            }
            turbopumpSpeed.setValue(tpSpeed);
        }
        else if(sw3TpOn.getValue() && turbopumpSpeed.getValue() == targetTurbopumpSpeed){
            // Holding power rises with partial load pressure; at 1500 with vacPl 2 this is 10 + 4
            // = 14, below the high-power limit of 30.
            turbopumpDrvPower.setValue((int) (10 * turbopumpSpeed.getValue() / 1500f + 20 * vacPl / 10 * turbopumpSpeed.getValue() / 1500));
        }
        else{
            turbopumpDrvPower.setValue(0);
            int tpSpeed = turbopumpSpeed.getValue();
            if(tpSpeed > 0){
                // Speed falls by 10 per step and stops at zero.
                tpSpeed = Math.max(tpSpeed - 10, 0);
            }
            turbopumpSpeed.setValue(tpSpeed);
        }

        if(vacPl > 20 || vacTube > 20){
            // turbopump performance decrease due to pressure
            int tpSpeed = turbopumpSpeed.getValue();
            // Each pressure above 20 mbar removes up to a third of the speed; at 1000 mbar in both
            // regions, 1500 drops to 1005 and then to 673.
            tpSpeed = (int) (tpSpeed * 1f * (1 - 0.33 * vacPl / 1000.0));
            tpSpeed = (int) (tpSpeed * 1f * (1 - 0.33 * vacTube / 1000.0));
            turbopumpSpeed.setValue(tpSpeed);
        }

        simTpPenning(simulateInstalledTpPenning);
    }


    /**
     * Sets a pumped-down state: rough and turbopump on at full speed, partial load valve closed,
     * operator valve opened unless connected to TFL.
     */
    public void loadPartialLoadVacGoodValues(){
        vacRP = 2;
        vacPl = 2;
        vacTube = 5e-7;
        vacCRP = 5e-7;
        sw2RpOn.setValue(true);
        sw3TpOn.setValue(true);
        sw21ResetStdby.setValue(false);
        turbopumpSpeed.setValue(1500);
        if(!connectedToTFL) vOperator.setValue(true);
        vPL.setValue(false);
    }

    /**
     * @return Temperature of the cold head
     */
    public float getVacCrp(){
        // Maps cold head region pressure to a temperature between 277 at high pressure and 550 as
        // the pressure approaches zero.
        return (float)(277 + 273 / (1 + 100 * Math.pow(vacCRP, 1.4)));
    }

    /**
     * @return pressure of the vacuum at the partial load fitting
     */
    public float getVacPl(){
        // Returns the forevacuum value vacRP, not vacPl.
        return (float)vacRP;
    }

    /**
     * @return true if turbopump is spinning nearly fast enough
     */
    public boolean getTpOnSpeed(){
        if(sw3TpOn.getValue()) {
            // Threshold is 80 % of target while the pump is commanded on and 20 % while it spins
            // down, so the flag drops only late in run-down.
            if (turbopumpSpeed.getValue() > 0.8 * targetTurbopumpSpeed) {
                return true;
            }
        }
        else{
            if (turbopumpSpeed.getValue() > 0.2 * targetTurbopumpSpeed) {
                return true;
            }
        }
        return false;
    }

    public boolean getTpHighPower(){
        if(turbopumpDrvPower.getValue() > 30) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * With the penning on and the pump at speed the reading is fixed at 4e-5; positive infinity
     * means no reading, negative infinity means no gauge simulated.
     */
    private void simTpPenning(boolean simulateInstalledTpPenning){
        if(simulateInstalledTpPenning) {
            if (tpPenningEnabled.getValue() != PcuDefinitions.PenningEnabledState.OFF.value && getTpOnSpeed()) {
                // This value is overwritten by the next line.
                turbopumpPenning.setValue((float) Math.pow(10, Math.log10(vacTube) + 0.05));
                turbopumpPenning.setValue(4e-5f);
            } else {
                turbopumpPenning.setValue(Float.POSITIVE_INFINITY);
            }
        }
        else{
            turbopumpPenning.setValue(Float.NEGATIVE_INFINITY);
        }
    }

    /**
     * Simulates the output voltage of a leak detector from the tube vacuum.
     * @return the voltage, or negative infinity if no analog penning is simulated
     */
    public float getLeakDetectorVoltage(){
        // Maps log10 of tube pressure linearly to volts; 1e-6 mbar gives (11.33 - 6) / 1.667 /
        // 4.9, about 0.65 V.
        float vacTubeLog = (float) Math.log10(vacTube);
        float volt = (float)( (11.33 + vacTubeLog)/1.667/4.9 );
        if(simulateInstalledAnalogPenning){
            return volt;
        }
        else{
            return Float.NEGATIVE_INFINITY;
        }
    }

}
