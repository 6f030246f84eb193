package ch.bruker.bfb;

import ch.bruker.serial.SerialBaudRate;
import ch.bruker.util.BUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides useful attributes and utilities.
 *
 */
public class BfbUtil {
    
    
    // stop all debugging session loops 
    public static boolean stopDegugLoops = false;

    
     /** There is a limit of the tree depth. */ 
    public final static int BFB_TREE_MAXIMUM_HUB_LAYERS = 3;
    
    /** The number of allowed children per hub. */
    public final static int BFB_HUB_MAXIMUM_CHILDREN = 4;

    /**
     * Hub firmware relies on a large enough uplink buffer.
     */
    public final static int BFB_HUB_MINIMUM_UPLINK_BUFFER_SIZE = 256;
    
    /** 
     * Port reenable wait time in the usb hub.
     * Unit is ms.
     */
    public final static int BFB_PORT_REENABLE_WAITTIME_MS = 500;

    /** 
     * Port reset wait time in the usb hub.
     * Unit is ms.
     */
    public final static int BFB_PORT_RESET_WAITTIME_MS = 1500;


    /**
     * After a port reset, it takes some time before the system
     * realizes a child is attached on the port and inserts
     * the child into his tree. 
     * Unit is ms.
     */
    public final static int BFB_PORT_CHILD_ADDED_WAITTIME_MS = 1000;
    
     /**
     * Wait time after a baudrate change.
     * Unit is ms.
     */
    public final static int BFB_BAUDRATE_CHANGE_WAITTIME_MS = 100;
    


    /**
     * The maximum length of a BFB message.
     */  
    public static final int BFB_MAX_MSGLENGTH = 256;
    
    /**
     * The length of the data part of a BFB message is the message length minus the header.
     */
    public static final int BFB_MAX_DATA_LENGTH = BFB_MAX_MSGLENGTH - 3;
    
    /**
     * The biggest length of a BIS response is the maximum message length minus header of
     * address, command, and block index.
     */
    public static final int BFB_MAX_BIS_BLOCK_LENGTH = BFB_MAX_MSGLENGTH - 5;
    
    /**
     * The biggest length of a FW response is the maximum message length minus header of
     * address, command, and block index.
     */
    public static final int BFB_MAX_FW_BLOCK_LENGTH = BFB_MAX_MSGLENGTH - 5;

    /**
     * Baud rate used to reach devices right after a reset, before a higher rate has been
     * negotiated.
     */
    public final static SerialBaudRate BFB_BAUDRATE_WAKEUP = SerialBaudRate.BAUDRATE_9600;
    
    /**
     * Lowest rate defined here, chosen where electromagnetic emission must be kept small.
     */
    public final static SerialBaudRate BFB_BAUDRATE_LOW_EMI = SerialBaudRate.BAUDRATE_2400;

    /**
     * Upper bound for any negotiated BFB link rate.
     */
    public final static SerialBaudRate BFB_BAUDRATE_MAXIMUM = SerialBaudRate.BAUDRATE_921600;
    
    /**
     * Default first node watchdog time, assumed to be in ms like the other timing constants; it
     * lies between the minimum and maximum below.
     */
    public final static int BFB_FIRST_NODE_WATCHDOG_TIME_DEFAULT = 5800;

    public final static int BFB_FIRST_NODE_WATCHDOG_TIME_MINIMUM = 3000;

    /**
     * Written as 255 * 100 so the value fits a single byte counted in steps of 100: 255 steps give
     * 25500.
     */
    public final static int BFB_FIRST_NODE_WATCHDOG_TIME_MAXIMUM = (255 * 100);
    
    /**
     * The first node reset uses the same wait as a hub port reset, so changing that constant
     * changes this one too.
     */
    public final static int BFB_FIRST_NODE_RESET_TIME_DEFAULT = BFB_PORT_RESET_WAITTIME_MS;
    
    /** 
     * Time between port reset and reopen of com port. 
     * Unit is ms.
     */
    public final static int BFB_FIRST_NODE_REOPEN_COM_TIME_DEFAULT = BFB_PORT_CHILD_ADDED_WAITTIME_MS;
    
    
    /**
     * The time that the hub waits if no packages have to be send.  
     */
    public final static int BFB_HUB_QUEUE_MESSAGE_SEND_TIMEOUT_MS_DEFAULT = 1; 
    
    /** This timeout delays the reception of messages long enough
     * so that they are received in the correct order.
     */
    public final static long BFB_RECEIVER_FLUSH_TIME_MAXIMUM = 5000; 
    
    /**
     * Capacity of the per-node error history used with the time window and count limits below.
     */
    public final static int BFB_FIX_NODE_ERROR_CACHE_SIZE = 10;
    
    /** 
     * Time window for counting node errors. Unit is ms.
     */
    public final static long BFB_FIX_NODE_ERROR_TIME = 1 * 60 * 1000;
    
    /**
     * Number of node errors within the time window.
     */
    public final static int BFB_FIX_NODE_ERROR_COUNT = 5;
    
    /**
     * Table in enum declaration order, so every index-based lookup below relies on SerialBaudRate
     * listing its rates from slowest to fastest.
     */
    public final static SerialBaudRate[] bfbBaudRates = SerialBaudRate.values();
    
    /**
     * Index is an ordinal into bfbBaudRates; an index outside 0..length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SerialBaudRate getBfbBaudrate(int index) {
        return bfbBaudRates[index];
    }
    
    /**
     * Returns the slower of two rates by comparing enum ordinals, which assumes declaration order
     * runs from slowest to fastest. On equal ordinals it returns baudRate2. A null argument throws
     * NullPointerException.
     */
    public static SerialBaudRate getMinimumBaudRate(SerialBaudRate baudRate1, 
                                                    SerialBaudRate baudRate2) {
        if (baudRate1.ordinal() < baudRate2.ordinal()) {
            return baudRate1;
        } else {
            return baudRate2; 
        }
    }
    
    /**
     * Splits the uplink rate evenly among the downlinks and picks the fastest defined rate that
     * fits each share. For example, 921600 shared by 4 downlinks gives 230400 each. A numDownlinks
     * of 0 throws ArithmeticException.
     */
    public static SerialBaudRate getMaxDownLinkBaudRate(SerialBaudRate uplinkBaudRate, 
                                                        int numDownlinks) {
        int baudRate = uplinkBaudRate.getBaudValue() / numDownlinks;
        
        // Walks from the fastest rate down, so the first match is the largest rate not above the
        // share.
        for (int i = bfbBaudRates.length - 1; i >= 0; --i) {
            if (bfbBaudRates[i].getBaudValue() <= baudRate) {
                return bfbBaudRates[i];
            }
        }
        // If even the slowest rate exceeds the share, the slowest rate is returned anyway, so the
        // result may be faster than the computed share.
        return bfbBaudRates[0];
    }
    
    /**
     * Wraps a device type code reported by a device. The constants are not contiguous (gaps at
     * 28-29, 31-39 and others), so the codes cannot be used as array indexes.
     */
    public static class BfbDeviceType implements Serializable {
      private static final long serialVersionUID = -33467690513828341L;
      
        public final static int BFB_DEVICE_TYPE_UNKNOWN              =  0;
        public final static int BFB_DEVICE_TYPE_VTA_TC_T             =  1;
        public final static int BFB_DEVICE_TYPE_VTA_TC_2T            =  2;
        public final static int BFB_DEVICE_TYPE_VTA_TC_E             =  3;
        public final static int BFB_DEVICE_TYPE_VTA_CRP              =  4;
        public final static int BFB_DEVICE_TYPE_VTA_BTO              =  5;
        public final static int BFB_DEVICE_TYPE_VTA_BCU              =  6;
        public final static int BFB_DEVICE_TYPE_VTA_LN2              =  7;
        public final static int BFB_DEVICE_TYPE_VTA_BVTB             =  8;
        public final static int BFB_DEVICE_TYPE_VTA_AUX_2T           =  9;
        public final static int BFB_DEVICE_TYPE_VTA_AUX_2P           = 10;
        public final static int BFB_DEVICE_TYPE_VTA_AUX_2K           = 11;
        public final static int BFB_DEVICE_TYPE_BSCU                 = 12;
        public final static int BFB_DEVICE_TYPE_BSCU_X               = 13;
        public final static int BFB_DEVICE_TYPE_VTA_TC_2E            = 14;
        public final static int BFB_DEVICE_TYPE_VTA_FLOW_NMR         = 15;
        public final static int BFB_DEVICE_TYPE_SENS_N2_LEVEL        = 16;
        public final static int BFB_DEVICE_TYPE_MAG_RS               = 17;
        public final static int BFB_DEVICE_TYPE_BTO_D                = 18;
        public final static int BFB_DEVICE_TYPE_OPTX                 = 19;
        public final static int BFB_DEVICE_TYPE_PCUIO                = 20;
        public final static int BFB_DEVICE_TYPE_BFB_HMI              = 21;
        public final static int BFB_DEVICE_TYPE_JAC0                 = 22;
        public final static int BFB_DEVICE_TYPE_JAC1                 = 23;
        public final static int BFB_DEVICE_TYPE_CMU_IO               = 24;
        public final static int BFB_DEVICE_TYPE_CMU_CCA              = 25;
        public final static int BFB_DEVICE_TYPE_CMU_CCA2             = 26;
        public final static int BFB_DEVICE_TYPE_MMS_IO               = 27;
        public final static int BFB_DEVICE_TYPE_PREAMPLIFIER         = 30;
        public final static int BFB_DEVICE_VTA_SACA                  = 40;
        public final static int BFB_DEVICE_VTA_PT100_2               = 41;
        public final static int BFB_DEVICE_VTA_BTCS                  = 42;
        public final static int BFB_DEVICE_TYPE_IPROBE               = 50;
        public final static int BFB_DEVICE_TYPE_USC_CTC              = 60;
        public final static int BFB_DEVICE_TYPE_SACA_HEAT            = 61;
        public final static int BFB_DEVICE_TYPE_SMCB                 = 62;
        public final static int BFB_DEVICE_TYPE_LMCB                 = 63;
        public final static int BFB_DEVICE_TYPE_CU5_IO               = 70;
        public final static int BFB_DEVICE_TYPE_BSNL_IO              = 71;
        public final static int BFB_DEVICE_TYPE_BFB_HE_LM            = 75;
        public final static int BFB_DEVICE_TYPE_DDNP_IOCTRL          = 76;
        public final static int BFB_DEVICE_TYPE_DDNP_SENS            = 77;
        public final static int BFB_DEVICE_TYPE_VTA_PLC              = 80;
        public final static int BFB_DEVICE_TYPE_REM_RS232            = 81;
        public final static int BFB_DEVICE_TYPE_AV4_PSMA             = 90;
        public final static int BFB_DEVICE_TYPE_BFB_H_1             = 91;
        public final static int BFB_DEVICE_TYPE_BFB_H_2             = 92;
        public final static int BFB_DEVICE_TYPE_SCB20               = 93;
        public final static int BFB_DEVICE_TYPE_GAB3                = 94;
        public final static int BFB_DEVICE_TYPE_BPDU                = 95;
        public final static int BFB_DEVICE_TYPE_LOCK                = 96;
        // Next entry is: 97


        public final int type;
        /**
         * Create a BfbDeviceType object.
         * 
         * @param type: one of the public static values.
         */
        public BfbDeviceType(int type) {
            // The value is not checked; codes not listed here are still accepted and show up as
            // "unknown <code>" in toString.
            this.type = type;
        }
        
        /**
         * Returns a string that explains the type.
         */
        @Override
        public String toString() {
          // A newly added type constant also needs a case here, or it prints as "unknown <code>".
          switch (type) {
            case  BFB_DEVICE_TYPE_UNKNOWN              : return "unknown";          
            case  BFB_DEVICE_TYPE_VTA_TC_T             : return "vta tc-t";         
            case  BFB_DEVICE_TYPE_VTA_TC_2T            : return "vta tc-2t";                  
            case  BFB_DEVICE_TYPE_VTA_TC_E             : return "vta tc-e";                    
            case  BFB_DEVICE_TYPE_VTA_CRP              : return "vta crp";           
            case  BFB_DEVICE_TYPE_VTA_BTO              : return "vta bto";         
            case  BFB_DEVICE_TYPE_VTA_BCU              : return "vta bcu";         
            case  BFB_DEVICE_TYPE_VTA_LN2              : return "vta ln2";         
            case  BFB_DEVICE_TYPE_VTA_BVTB             : return "vta bvtb";        
            case  BFB_DEVICE_TYPE_VTA_AUX_2T           : return "vta aux-2t";             
            case  BFB_DEVICE_TYPE_VTA_AUX_2P           : return "vta aux-2p";     
            case  BFB_DEVICE_TYPE_VTA_AUX_2K           : return "vta aux-2k"; 
            case  BFB_DEVICE_TYPE_BSCU                 : return "vta bscu";          
            case  BFB_DEVICE_TYPE_BSCU_X               : return "vta bscu-x";           
            case  BFB_DEVICE_TYPE_VTA_TC_2E            : return "vta tc-2e";  
            case  BFB_DEVICE_TYPE_VTA_FLOW_NMR         : return "vta flow nmr";     
            case  BFB_DEVICE_TYPE_SENS_N2_LEVEL        : return "sens n2 level";         
            case  BFB_DEVICE_TYPE_MAG_RS               : return "vta mag rs";          
            case  BFB_DEVICE_TYPE_BTO_D                : return "vta bto-d";         
            case  BFB_DEVICE_TYPE_OPTX                 : return "vta optx";         
            case  BFB_DEVICE_TYPE_PCUIO                : return "pcu io";  
            case  BFB_DEVICE_TYPE_BFB_HMI              : return "bfb hmi";
            case  BFB_DEVICE_TYPE_JAC0                 : return "jacusb"; 
            case  BFB_DEVICE_TYPE_JAC1                 : return "jachub"; 
            case  BFB_DEVICE_TYPE_CMU_IO               : return "cmu io";
            case  BFB_DEVICE_TYPE_CMU_CCA              : return "cmu cca";
            case  BFB_DEVICE_TYPE_CMU_CCA2             : return "cca2";
            case  BFB_DEVICE_TYPE_MMS_IO               : return "mms ctrl bd";
            case  BFB_DEVICE_TYPE_PREAMPLIFIER         : return "preamplifier";         
            case  BFB_DEVICE_VTA_SACA                  : return "vta saca";  
            case  BFB_DEVICE_VTA_PT100_2               : return "vta pt100-2";
            case  BFB_DEVICE_VTA_BTCS                  : return "vta btcs";  
            case  BFB_DEVICE_TYPE_IPROBE               : return "iprobe";          
            case  BFB_DEVICE_TYPE_USC_CTC              : return "usc ctc"; 
            case  BFB_DEVICE_TYPE_SACA_HEAT            : return "saca heat"; 
            case  BFB_DEVICE_TYPE_SMCB                 : return "sm/3 controller board";
            case  BFB_DEVICE_TYPE_LMCB                 : return "lift motion controller board";
            case  BFB_DEVICE_TYPE_CU5_IO               : return "cu5 io"; 
            case  BFB_DEVICE_TYPE_BSNL_IO              : return "bsnl io"; 
            case  BFB_DEVICE_TYPE_BFB_HE_LM            : return "bfb he level meter"; 
            case  BFB_DEVICE_TYPE_DDNP_IOCTRL          : return "ddnp io ctrl bd"; 
            case  BFB_DEVICE_TYPE_DDNP_SENS            : return "ddnp sensor ctrl bd"; 
            case  BFB_DEVICE_TYPE_VTA_PLC              : return "vta plc"; 
            case  BFB_DEVICE_TYPE_REM_RS232            : return "remote RS232"; 
            case  BFB_DEVICE_TYPE_AV4_PSMA             : return "av4 psma";
            case  BFB_DEVICE_TYPE_BFB_H_1              : return "bfb_h_1";
            case  BFB_DEVICE_TYPE_BFB_H_2              : return "bfb_h_2";
            case  BFB_DEVICE_TYPE_SCB20                : return "scb20";
            case  BFB_DEVICE_TYPE_GAB3                 : return "gab3";
            case  BFB_DEVICE_TYPE_BPDU                 : return "bpdu";
            case  BFB_DEVICE_TYPE_LOCK                 : return "lock";
            default                                    : return "unknown " + type; 
          } 
        }
        
    }
    /**
     * Compares two firmware versions.
     * 
     * @param version1: in format: yymmdd. For example 101201 for the
     *                  firmware made by the 1st of December in 
     *                  the year 2010.
     * @param version2: in format: yymmdd
     * 
     * @return 0 if version1 == version2, 
     *         a positive value if version1 > version2, 
     *         a negative value if version1 < version2
     */
    public final static int compareFirmwareVersions (String version1, String version2) {
      
      // Result of the date comparison, or of the plain string comparison if parsing fails.
      int ret = 0;
      
      try {
        
        // A new formatter is made on every call because SimpleDateFormat is not thread safe. The
        // two-digit year is resolved by the formatter's default century window.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        Date date1;
        Date date2;
        // A string that does not parse as a date throws and falls through to the string
        // comparison. Lenient parsing may accept out-of-range fields such as month 13 by rolling
        // them over.
        date1 = formatter.parse(version1);
        date2 = formatter.parse(version2);
        ret = date1.compareTo(date2);       
        
      } catch (Exception e) {
        
        BUtil.println("BfbUtil.compareFirmwareVersions(): format not YYMMDD: " + version1 + " or " + version2);
        
        // Fallback is a lexical comparison: it orders equal-length numeric strings correctly but
        // not strings of different lengths. A null version throws NullPointerException here, which
        // is not caught.
        ret = version1.compareTo(version2);
      }

      return ret;
    }
}
