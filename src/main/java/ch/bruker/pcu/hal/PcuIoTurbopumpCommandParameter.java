package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.pcuio.TpCommand;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.FloatPrecision;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SensorValueFloatParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.main.JFramework;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;
import ch.bruker.util.BPeriodicalWatchdog;
import ch.bruker.util.BUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Bridges the CORBA level and the periodic loop to one turbopump link. Commands from either side
 * wait in their own FIFO queue, and only one command is ever in flight. The state field records
 * whose answer is awaited, so each reply is routed to the queue that sent it.
 */
public class PcuIoTurbopumpCommandParameter extends StringParameter {

  /**
   * Cap for each queue on its own. New commands beyond it are refused rather than old ones
   * dropped.
   */
  private final static int MAX_QUEUE_SIZE = 20;

  /**
   * A failed write to the same parameter is queued again until the consecutive-failure count
   * reaches this value.
   */
  private final static int MAX_COMMAND_RESEND_ATTEMPTS = 5;

  private final PcuNodeHolderIfc nodeHolder;

  private final StringParameter corbaAnswer;

  private enum TpAction {
    GETDATA("00"),
    CONTROL_COMMAND("10"),
    /**
     * Shares the code "10" with CONTROL_COMMAND, so the two cannot be told apart by value.
     * Matching in answerReceived uses CONTROL_COMMAND.
     */
    ANSWER("10");

    public final String value;

    TpAction(final String value) {

      this.value = value;
    }
  }

  private enum TpCommandState {
    IDLE,
    WAITING_FOR_CORBA_ANSWER,
    WAITING_FOR_LOOP_ANSWER
  }

  public enum TpError {
    NO_DEF("NO_DEF"),
    RANGE("_RANGE"),
    LOGIC("_LOGIC");

    public final String value;

    TpError(final String value) {

      this.value = value;
    }
  }

  public enum TpReadParameter {

    ERROR_CODE("303"),
    ACTUAL_SPEED("309"),
    DRV_CURRENT("310"),
    DRV_POWER("316"),
    OP_HRS_PUMP("311"),
    FW_VERSION("312"),
    DRV_VOLTAGE("313"),
    PUMP_CYCLES("319"),
    TEMP_ELEC("326"),
    TEMP_PMP_BOT("330"),
    TEMP_BEARNG("342"),
    TEMP_MOTOR("346"),
    ELEC_NAME("349"),
    HW_VERSION("354"),
    PENNING("740"),
    SENSOR_1_NAME("739"),
    SENSOR_2_NAME("749"),
    /**
     * Same number as PENNING_ON in TpWriteParameter. The parameter map is keyed by read numbers,
     * so a read answer for "041" fills tpPenningState.
     */
    PENNING_STATE("041");

    public final String value;

    TpReadParameter(final String value) {

      this.value = value;
    }
  }

  public enum TpWriteParameter {

    /**
     * The format sets the zero-padded data width sent. tpFormat7 turns 5 into "005", and
     * tpFormat0124 turns 120 into "000120".
     */
    CFG_SPD_SW_PT("017", tpFormat7),
    CFG_DO2("019", tpFormat7),
    CFG_DO1("024", tpFormat7),
    OP_MODE_BKP("025", tpFormat7),
    CFG_ACC_A1("035", tpFormat7),
    BKP_POFF("710", tpFormat0124),
    BKP_PON("711", tpFormat0124),
    VENT_SPD("720", tpFormat7),
    VENT_TIME("721", tpFormat0124),
    STANDBY_SPEED("717", tpFormat0124),
    PENNING_ON("041", tpFormat7),
    POWER_PERCENT("708", tpFormat7);

    public final String value;
    public final NumberFormat format;

    TpWriteParameter(final String value, final NumberFormat format) {

      this.value = value;
      this.format = format;
    }
  }

  private final LinkedList<TpCommand> commandsFromCorbaToSend = new LinkedList<>();

  private final LinkedList<TpCommand> commandsFromLoopToSend = new LinkedList<>();

  private TpCommand lastLoopCommand = null;

  private int commandResendAttempts = 0;

  private TpCommandState state = TpCommandState.IDLE;

  /**
   * Counts sendCommand calls spent waiting for one answer. When countAndCheck reports expiry, the
   * command is treated as unanswered.
   */
  private BPeriodicalWatchdog tpReceiveWatchdog = new BPeriodicalWatchdog(3);

  /**
   * Counts how many times an unanswered command was retried. It is reset only when an answer
   * arrives, not when a command is sent.
   */
  private BPeriodicalWatchdog tpResendWatchdog = new BPeriodicalWatchdog(5);

  /**
   * Creates a new instance of PcuIoTurbopumpCommandParameter
   */
  public PcuIoTurbopumpCommandParameter(final PcuNodeHolderIfc nodeHolder, final Configuration config) {

    super("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_PRIVATE);
    this.nodeHolder = nodeHolder;

    this.corbaAnswer = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    // Answers to CORBA commands are published through this read-only parameter, not through this
    // one.
    config.addParameter("TURBOPUMP_ANSWER", this.corbaAnswer, "Tp answer", "");

    // The parameterMap field initializer has already run before this constructor body, so
    // makeTpParameters can fill the map.
    this.makeTpParameters(config);
  }

  /** clears the command queues, resets the watchdogs and returns to the idle state.
   */
  public synchronized void initialize() {

    // makeTpParameters is called earlier...

    // clear old commands
    this.commandsFromCorbaToSend.clear();
    this.commandsFromLoopToSend.clear();

    // reset watchdogs
    this.tpResendWatchdog.reset();
    this.tpReceiveWatchdog.reset();

    this.state = TpCommandState.IDLE;
  }

  /** when this parameter (containing a turbopump command) is updated, store it for later sending.
   * but do not send it yet! that is done by calling sendCommand.
   * @see ch.bruker.jac.config.Parameter#updateRelatedObjects()
   */
  @Override
  public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {

    // Stays at not-writeable when no node is available, the queue is full or the command fails;
    // a failed checksum and a successful enqueue change it.
    JacPublicDefinitions.ConfigurationError success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CURRENTLY_NOT_WRITEABLE;

    try {
      if (!TpCommand.checkChecksum(this.getValue())) {
        success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_WRONG_CMD; // checksum error
        return success;
      }

      // TODO: please check, not sure if I have to return JAC_DEF_WRONG_CMD for the following conditions too
      final SpecificPcuIoNodeIfc pcuIoNode = this.nodeHolder.getSpecificPcuIoNode();
      if (pcuIoNode == null) {
        return success; // no node available
      }

      // The queue limit is checked before enqueuing, so at most MAX_QUEUE_SIZE CORBA commands wait
      // at once.
      if (this.commandsFromCorbaToSend.size() >= PcuIoTurbopumpCommandParameter.MAX_QUEUE_SIZE) {
        return success; // buffer is full -> fails silently
      }

      // add the command to the fifo (first in first out) queue. it will later be taken and sent by sendCommand().
      this.commandsFromCorbaToSend.add(new TpCommand(this.getValue()));
      success = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return success;
  }

  /** send the next turbopump command from the internal fifo queue to the turbopump.
   */
  public synchronized void sendCommand() {

    final SpecificPcuIoNodeIfc pcuIoNode = this.nodeHolder.getSpecificPcuIoNode();

    // Sending happens only from IDLE, which keeps a single command outstanding. The command stays
    // at the head of its queue until its answer or a timeout removes it.
    if (this.state == TpCommandState.IDLE) {
      final TpCommand corbaCommand = this.commandsFromCorbaToSend.peek();
      final TpCommand loopCommand = this.commandsFromLoopToSend.peek();

      // if pcuIoNode != null -> send command. if commandsFromCorbaToSend is empty -> send commandsFromLoopToSend
      if (pcuIoNode != null) {
        // CORBA commands take priority. Loop commands are sent only while the CORBA queue is
        // empty.
        if (corbaCommand != null) {
          // If sending is refused, the state stays IDLE and the same head command is tried on the
          // next call.
          if (pcuIoNode.sendTurbopumpCommand(corbaCommand)) {
            this.state = TpCommandState.WAITING_FOR_CORBA_ANSWER;
          } // else keep idle.
        } else {
          if (loopCommand != null) {
            if (pcuIoNode.sendTurbopumpCommand(loopCommand)) {
              this.state = TpCommandState.WAITING_FOR_LOOP_ANSWER;
            } // else keep idle.
          }
        }
      }

      // With simulated devices, the state goes to waiting even when nothing was sent. The timeout
      // path then brings it back to IDLE and resets the values.
      if (JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER) {
        if (loopCommand != null) {
          this.state = TpCommandState.WAITING_FOR_LOOP_ANSWER;
        }
      }

      // whenever we send a command, we reset this watchdog
      this.tpReceiveWatchdog.reset();

    } else {
      // if IDLE, we can send a command. if not, we check if we
      // - received the command's answer in time, and
      // - sent the commands often enough to the turbopump (in case, we assume the tp is broken - different situation on CORBA and loop level!)

      if (!this.tpReceiveWatchdog.countAndCheck()) {
        // if we re-sent the same command without receiving an answer too often:
        if (!this.tpResendWatchdog.countAndCheck()) {

          // A CORBA command with no answer after all retries is discarded, so one dead request
          // cannot block the queue forever.
          if (this.state == TpCommandState.WAITING_FOR_CORBA_ANSWER) {
            this.state = TpCommandState.IDLE;
            final TpCommand cmd = this.commandsFromCorbaToSend.removeFirst();
            BUtil.println("PcuIoTurbopumpCommandParameter.sendCommand(): Error: received repeatedly no answer from turbo pump on corba command, removing latest command from list: " + cmd.getCompleteCommand());
          } else {
            // A loop command is kept at the head and will be retried. Only the displayed pump
            // values are reset, because they are no longer current.
            this.state = TpCommandState.IDLE;
            if (!JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER) {
              BUtil.println("PcuIoTurbopumpCommandParameter.sendCommand(): Error: received repeatedly no answer from turbo pump.");
            }
            this.resetParametersToDefault();
          }
        } else {
          // Returning to IDLE makes the next sendCommand call resend the same head command. The
          // resend watchdog keeps counting across these retries.
          BUtil.println("PcuIoTurbopumpCommandParameter.sendCommand(): Error: received no answer from turbo pump, resending command");

          // resend the last command to the tp (if we received no answer)
          this.state = TpCommandState.IDLE;
        }
      }
    }
  }

  /** when an answer from the pdcu to a turbopump command is received, deal with it further:
   * depending on the command that this answer matches (initiated by the CORBA level or the periodical loop), its content will be distributed to the parameters.
   * then, send the next turbopump command from the internal fifo queue to the turbopump.
   */
  public synchronized void answerReceived(final TpCommand answer) {

    try {
      // A loop answer is accepted only if its parameter number matches the head command's. The
      // state is checked first because a CORBA answer carries no queue identity.
      if (this.state == TpCommandState.WAITING_FOR_LOOP_ANSWER) {
        final TpCommand command = this.commandsFromLoopToSend.peek();

        if (command.getParameter().equals(answer.getParameter())) {
          this.commandsFromLoopToSend.removeFirst();

          boolean waitWithNextCommand = false;

          if (command.getCommand().equals(TpAction.GETDATA.value)) {
            // turbo pump actual parameter answer received

            final Parameter p = this.parameterMap.get(answer.getParameter());
            // Penning data has six digits: four mantissa digits and a two-digit exponent offset by
            // 20. For example, "123417" gives 0.001 * 1234 * 10^(17-20) = 1.234e-3 mbar.
            if (p == this.tpPenning) {
              // The data field is converted to the parameter value:
              //    NNNN - first four digits
              //      mm - last two digits
              // Value = 1E-3 * NNNN * 10^(mm-20) mbar

              if (answer.getData().equals("000000")) {
                // if data N = data m = 0
                ((FloatParameter) p).setValue(Float.NEGATIVE_INFINITY);
              } else if (answer.getData().equals("999999")) {
                // if data N = data m = 999999
                ((FloatParameter) p).setValue(Float.POSITIVE_INFINITY);
              } else if (answer.getData().equals("NO_DEF")) {
                // value not defined
                ((FloatParameter) p).setValue(Float.NEGATIVE_INFINITY);
              } else {
                ((FloatParameter) p).setValue((float) (0.001f * Integer.parseInt(answer.getData().substring(0, 4)) * Math.pow(10., Integer
                    .parseInt(answer.getData().substring(4, 6)) - 20)));
              }
            } else if (p instanceof FloatParameter) {
              // An undefined reading is shown as 0, as for integers.
              if (answer.getData().equals("NO_DEF")) {
                ((FloatParameter) p).setValueBestEffort(0);
              } else {
                ((FloatParameter) p).setValueBestEffort(0.01f * Float.parseFloat(answer.getData()));
              }
            } else if (p instanceof Int32Parameter) {
              // An undefined integer reading is shown as 0.
              if (answer.getData().equals("NO_DEF")) {
                ((Int32Parameter) p).setValueBestEffort(0);
              } else {
                ((Int32Parameter) p).setValueBestEffort(Integer.parseInt(answer.getData()));
              }
            } else if (p instanceof StringParameter) {
              ((StringParameter) p).setValue(answer.getData());
            } else if (!this.parameterMap.containsKey(answer.getParameter())) {
              BUtil.println("PcuIoTurbopumpCommandParameter.answerReceived(): Error: TP parameter \"" + answer.getParameter() + "\" is not in parameter map. Parameter value is " + answer.getData());
            } else {
              BUtil.println("PcuIoTurbopumpCommandParameter.answerReceived(): Error: unhandled type: " + p.type);
            }
          } else if (command.getCommand().equals(TpAction.CONTROL_COMMAND.value)) {
            // A successful write is acknowledged by echoing the written data.
            if (answer.getData().equals(command.getData())) {
               // Successfully done
              BUtil.println("Configure Turbo Pump: Parmameter " + command.getParameter() + " successfully set");
            } else {
              BUtil.println("PcuIoTurbopumpCommandParameter.answerReceived(): Error writing " + command.getParameter() + ": " + answer.getData());

              // count consecutive failed attempts for the same parameter
              if (this.lastLoopCommand != null && command.getParameter().equals(this.lastLoopCommand.getParameter())) {
                this.commandResendAttempts++;
              } else {
                this.commandResendAttempts = 0;
              }
              if (this.commandResendAttempts < MAX_COMMAND_RESEND_ATTEMPTS) {
                BUtil.println("Configure Turbo Pump: Parameter " + command.getParameter() + " will be set again");
                // The failed write goes back to the head, so it is retried before any later loop
                // command.
                this.commandsFromLoopToSend.addFirst(command);
                // The retry is not sent straight away. It goes out on the next external
                // sendCommand call, which spaces out the repeats.
                waitWithNextCommand = true;
              }
            }
          }

          // Any matching answer proves the pump responds, so the retry count starts over.
          this.tpResendWatchdog.reset();
          this.state = TpCommandState.IDLE;
          if (!waitWithNextCommand) {
            this.sendCommand();
          }

        } else {
          // A late answer to the previous command is only logged. The state stays waiting, so the
          // current command still waits for its own answer or its timeout.
          if ((this.lastLoopCommand != null) && this.lastLoopCommand.getParameter().equals(answer.getParameter())) {
            // if we received an answer for the latest command, in the meantime new commands were inserted.
            // TODO: change to "error" when this event occurs more frequently
            BUtil.println("PcuIoTurbopumpCommandParameter.answerReceived(): Warning: received answer for last command");
          } else {
            // this should never occur. if it does, something is wrong with the message sending queues.
            this.commandsFromLoopToSend.removeFirst();
            BUtil.println("PcuIoTurbopumpCommandParameter.answerReceived(): Error: received answer for wrong parameter");

            // the front command was dropped; continue with the next one
            this.tpResendWatchdog.reset();
            this.state = TpCommandState.IDLE;
            this.sendCommand();
          }
        }

        // Set after handling, so during the next answer it refers to the command answered before.
        this.lastLoopCommand = command;

      } else if (this.state == TpCommandState.WAITING_FOR_CORBA_ANSWER) {
        // The CORBA head command is removed whatever the answer says. Interpreting the reply is
        // left to the reader of corbaAnswer.
        this.commandsFromCorbaToSend.removeFirst();

        // The answer is published while this object's lock is held, before the next command is
        // sent.
        this.corbaAnswer.setValueAndUpdate(answer.getCompleteCommand()); // synchronization is active through the object lock

        this.tpResendWatchdog.reset();
        this.state = TpCommandState.IDLE;
        this.sendCommand();

      } else {
        // state is IDLE
        BUtil.println("PcuIoTurbopumpCommandParameter.answerReceived(): Warning: Received TP answer in idle state: " + answer.getCompleteCommand() + "; last command: "
          + (this.lastLoopCommand != null ? this.lastLoopCommand.getCompleteCommand() : "-"));
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  /**************************************************************************************************************************************************/
  /**************************************************************************************************************************************************/
  /**************************************************************************************************************************************************/
  /**                                                                                                                                              **/
  /**                                                                                                                                              **/
  /**                     Turbopump Parameters                                                                                                     **/
  /**                                                                                                                                              **/
  /**                                                                                                                                              **/
  /**************************************************************************************************************************************************/
  /**************************************************************************************************************************************************/
  /**************************************************************************************************************************************************/

  /** maps the tp parameter number to the parameter holding its value */
  private final TreeMap<String, Parameter> parameterMap = new TreeMap<>();

  private static final String TP_ADDRESS = "001";

  private static final String TP_GETDATA_DATASTRING = "=?";

  private static final NumberFormat tpFormat0124 = new DecimalFormat("000000");

  private static final NumberFormat tpFormat7 = new DecimalFormat("000");

  private StringParameter errorCode;

  private Int32Parameter actualSpeed;

  private FloatParameter drvCurrent;

  private Int32Parameter drvPower;

  private Int32Parameter opHoursPump;

  private StringParameter fwVersion;

  private FloatParameter drvVoltage;

  private Int32Parameter pumpCycles;

  private Int32Parameter tempElec;

  private Int32Parameter tempPmpBot;

  private Int32Parameter tempBearing;

  private Int32Parameter tempMotor;

  private StringParameter elecName;

  private StringParameter hwVersion;

  private FloatParameter tpPenning;

  private Int32Parameter tpPenningState;

  private StringParameter sensor1Name;

  private StringParameter sensor2Name;

  /** creates the tp parameters, registers them in the configuration and in the parameter map */
  private void makeTpParameters(final Configuration config) {

    this.errorCode = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    config.addParameter("TURBOPUMP_ERROR_CODE", this.errorCode, "Tp error code", "");
    this.parameterMap.put(TpReadParameter.ERROR_CODE.value, this.errorCode);

    this.actualSpeed = new SimpleInt32Parameter(0, 0, 2000, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.actualSpeed.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.ACTUAL_SPEED);
    config.addParameter("TURBOPUMP_ACTUAL_SPEED", this.actualSpeed, "S30: Tp speed", "Hz");
    this.parameterMap.put(TpReadParameter.ACTUAL_SPEED.value, this.actualSpeed);

    this.drvCurrent = new SensorValueFloatParameter(Float.NaN, 0f, 10f, 0.01f, Parameter.ParameterStorageClass.VOLATILE, "5.2", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.drvCurrent.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.DRV_CURRENT);
    config.addParameter("TURBOPUMP_DRV_CURRENT", this.drvCurrent, "S32: Tp current", "A");
    this.parameterMap.put(TpReadParameter.DRV_CURRENT.value, this.drvCurrent);

    this.drvVoltage = new SimpleFloatParameter(Float.NaN, 0f, 120f, 0.01f, Parameter.ParameterStorageClass.VOLATILE, "5.2", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.drvVoltage.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.DRV_VOLTAGE);
    this.drvVoltage.setDisplayedRange(0f, 50f);
    config.addParameter("TURBOPUMP_DRV_VOLTAGE", this.drvVoltage, "S33: Tp voltage", "V");
    this.parameterMap.put(TpReadParameter.DRV_VOLTAGE.value, this.drvVoltage);

    this.drvPower = new SimpleInt32Parameter(0, 0, 255, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.drvPower.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.DRV_POWER);
    config.addParameter("TURBOPUMP_DRV_POWER", this.drvPower, "S31: Tp power", "W");
    this.parameterMap.put(TpReadParameter.DRV_POWER.value, this.drvPower);

    this.opHoursPump = new SimpleInt32Parameter(-1, -1, 65535, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.opHoursPump.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.OP_HRS_PUMP);
    this.opHoursPump.setDisplayedRange(0, 80000);
    config.addParameter("TURBOPUMP_OP_HRS_PUMP", this.opHoursPump, "S38: Tp operating hours", "h");
    this.parameterMap.put(TpReadParameter.OP_HRS_PUMP.value, this.opHoursPump);

    this.pumpCycles = new SimpleInt32Parameter(-1, -1, 65535, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.pumpCycles.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.PUMP_CYCLES);
    this.pumpCycles.setDisplayedRange(0, 1000);
    config.addParameter("TURBOPUMP_PUMP_CYCLES", this.pumpCycles, "S39: Tp cycles", "");
    this.parameterMap.put(TpReadParameter.PUMP_CYCLES.value, this.pumpCycles);

    this.tempElec = new SimpleInt32Parameter(0, 0, 255, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.tempElec.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.TEMP_ELEC);
    config.addParameter("TURBOPUMP_TEMP_ELEC", this.tempElec, "S35: Tp elec. temp.", "\u00b0C");
    this.parameterMap.put(TpReadParameter.TEMP_ELEC.value, this.tempElec);

    this.tempPmpBot = new SimpleInt32Parameter(0, 0, 255, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.tempPmpBot.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.TEMP_PMP_BOT);
    config.addParameter("TURBOPUMP_TEMP_PMP_BOT", this.tempPmpBot, "S36: Tp bottom temp.", "\u00b0C");
    this.parameterMap.put(TpReadParameter.TEMP_PMP_BOT.value, this.tempPmpBot);

    this.tempBearing = new SimpleInt32Parameter(0, 0, 255, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.tempBearing.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.TEMP_BEARNG);
    config.addParameter("TURBOPUMP_TEMP_BEARNG", this.tempBearing, "S37: Tp bearing temp.", "\u00b0C");
    this.parameterMap.put(TpReadParameter.TEMP_BEARNG.value, this.tempBearing);

    this.tempMotor = new SimpleInt32Parameter(0, 0, 255, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.tempMotor.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.TEMP_MOTOR);
    config.addParameter("TURBOPUMP_TEMP_MOTOR", this.tempMotor, "S34: Tp motor temp.", "\u00b0C");
    this.parameterMap.put(TpReadParameter.TEMP_MOTOR.value, this.tempMotor);

    this.fwVersion = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    config.addParameter("TURBOPUMP_FW_VERSION", this.fwVersion, "Tp firmware version", "");
    this.parameterMap.put(TpReadParameter.FW_VERSION.value, this.fwVersion);

    this.elecName = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    config.addParameter("TURBOPUMP_ELEC_NAME", this.elecName, "Tp electronics", "");
    this.parameterMap.put(TpReadParameter.ELEC_NAME.value, this.elecName);

    this.hwVersion = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    config.addParameter("TURBOPUMP_HW_VERSION", this.hwVersion, "Tp hardware version", "");
    this.parameterMap.put(TpReadParameter.HW_VERSION.value, this.hwVersion);

    // Starts at positive infinity, the same value used for an over-range reading, until a first
    // answer arrives.
    this.tpPenning = new SensorValueFloatParameter(Float.POSITIVE_INFINITY, 1e-10f, 100000f, 0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.2e",
        Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    this.tpPenning.setDisplayedNameAndUnit("S40: Tp Penning", "mbar");
    this.tpPenning.setDisplayedRange(1e-7f, 1000f);
    this.tpPenning.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.PENNING, Parameter.IsDefaultSelected.YES);
    this.tpPenning.setLogType(Parameter.ParameterLogType.PERIODICALLY_LOGGED);
    this.tpPenning.setLogFloatPrecision(FloatPrecision.SINGLE);
    config.addParameter("TURBOPUMP_PENNING", this.tpPenning);
    this.parameterMap.put(TpReadParameter.PENNING.value, this.tpPenning);

    // Holds the state read back through "041", the number also used to switch Penning on.
    this.tpPenningState = new SimpleInt32Parameter(0, 0, 3, 1, Parameter.ParameterStorageClass.VOLATILE, "6", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    config.addParameter("TURBOPUMP_DI_PENNING_ON", this.tpPenningState, "Dixy: Tp Penning On", "");
    this.parameterMap.put(TpReadParameter.PENNING_STATE.value, this.tpPenningState);
    this.tpPenningState.setLogHeaderInfo(PcuGuiGroupDefinitions.TurboPump.DI_PENNING_ON);
    this.tpPenningState.setLogType(Parameter.ParameterLogType.NOT_LOGGED);

    this.sensor1Name = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    config.addParameter("TURBOPUMP_SENSOR_1_NAME", this.sensor1Name, "Tp sensor 1 name", "");
    this.parameterMap.put(TpReadParameter.SENSOR_1_NAME.value, this.sensor1Name);

    this.sensor2Name = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
    config.addParameter("TURBOPUMP_SENSOR_2_NAME", this.sensor2Name, "Tp sensor 2 name", "");
    this.parameterMap.put(TpReadParameter.SENSOR_2_NAME.value, this.sensor2Name);

    // Checks that every readable parameter has a target in the map. A missing one would make its
    // answers fall into the not-in-map branch.
    for (final TpReadParameter p : TpReadParameter.values()) {
      if (!this.parameterMap.containsKey(p.value)) {
        BUtil.println("Error: PcuIoTurbopumpCommandParameter.makeTpParameters(): parameterMap does not contain " + p.name());
      }
    }
  }

  /** queues a read command for the given tp parameter.
   * @return true if the command was queued; false if the queue is full
   */
  public synchronized boolean commandReadTpParameter(final TpReadParameter parameterToRead) {

    boolean commandAdded = false;
    try {
      // Refused once MAX_QUEUE_SIZE loop commands are waiting. Callers see false and may try again
      // on a later cycle.
      if (this.commandsFromLoopToSend.size() < PcuIoTurbopumpCommandParameter.MAX_QUEUE_SIZE) {
        // A read sends the query data string in place of a value. The answer carries the data,
        // handled in answerReceived.
        this.commandsFromLoopToSend.add(new TpCommand(TP_ADDRESS, TpAction.GETDATA.value, parameterToRead.value, TP_GETDATA_DATASTRING));
        commandAdded = true;
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return commandAdded;
  }

  /** queues a tp command to change a parameter in the turbo pump.
   * @param parameterToWrite name of the parameter in the TP firmware
   * @param value new value of that parameter
   * @return  true if the command was queued; false if queueing failed (e.g. queue is full)
   */
  public synchronized boolean commandWriteTpParameter(final TpWriteParameter parameterToWrite, final int value) {

    BUtil.println("Configure Turbo Pump: Parameter " + parameterToWrite.value + " " + parameterToWrite.name() + " will be set to " + value);
    boolean commandAdded = false;
    try {
      if (this.commandsFromLoopToSend.size() < PcuIoTurbopumpCommandParameter.MAX_QUEUE_SIZE) {
        // The value is zero-padded to the width of the parameter's format. A value with more
        // digits than the pattern is not cut down by DecimalFormat.
        this.commandsFromLoopToSend.add(new TpCommand(TP_ADDRESS, TpAction.CONTROL_COMMAND.value, parameterToWrite.value, parameterToWrite.format.format(value)));
        commandAdded = true;
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return commandAdded;
  }

  /** sets the tp parameters back to their default values */
  public void resetParametersToDefault() {
    // Used after repeated timeouts so stale readings are not shown as current. The error code and
    // versions go back to empty strings.
    this.errorCode.setValue("");
    this.actualSpeed.setValue(this.actualSpeed.getDefaultValue());
    this.drvCurrent.setValue(this.drvCurrent.getDefaultValue());
    this.drvVoltage.setValue(this.drvVoltage.getDefaultValue());
    this.opHoursPump.setValue(this.opHoursPump.getDefaultValue());
    this.drvPower.setValue(this.drvPower.getDefaultValue());
    this.pumpCycles.setValue(this.pumpCycles.getDefaultValue());
    this.tempElec.setValue(this.tempElec.getDefaultValue());
    this.tempPmpBot.setValue(this.tempPmpBot.getDefaultValue());
    this.tempBearing.setValue(this.tempBearing.getDefaultValue());
    this.tempMotor.setValue(this.tempMotor.getDefaultValue());
    this.fwVersion.setValue("");
    this.hwVersion.setValue("");
    this.tpPenning.setValue(this.tpPenning.getDefaultValue());
    this.tpPenningState.setValue(this.tpPenningState.getDefaultValue());
  }

  /** clears the queue of pending loop commands.
   */
  public void clearCommandQueue() {
    // Only loop commands are dropped. Pending CORBA commands and the current state are left as
    // they are.
    this.commandsFromLoopToSend.clear();
  }

}
