/*
 * Converts between an IPv4 address and a five-character code. The last three octets, plus a flag
 * for a first octet of 30, are packed into 25 bits. These are split into five 5-bit blocks, and
 * each block is written as one character from 1–9, C–N or P–Z. Decoding reverses this, taking the
 * first octet from the caller's local address.
 */
package ali.mmpc.wp;

import org.apache.commons.lang3.StringUtils;

public class VerfCodeGenerator {
	/**
	 * Maps a 5-bit value to a code character: 0–8 to '1'–'9', 9–20 to 'C'–'N', 21–31 to 'P'–'Z';
	 * e.g. 16 gives 'J'.
	 */
	private static char ipBlockInt2Char(int i) {
        if(i>=0&&i<=8) {
            return (char)(i + '1');
        }
        else if(i>=9&&i<=20) {
            return (char)(i-9 + 'C');
        }
        else if(i>=21&&i<=31) {
            return (char)(i-21 + 'P');
        }
        else {
            return ' ';
        }
    }

    /**
     * Inverse of ipBlockInt2Char; any character outside the three ranges, such as '0' or 'A',
     * decodes as 0.
     */
    private static int ipBlockChar2Int(char ch) {
        if(ch>='1'&&ch<='9') {
            return ch - '1';
        }
        else if(ch>='C'&&ch<='N') {
            return ch + 9 - 'C';
        }
        else if(ch>='P'&&ch<='Z') {
            return ch + 21 - 'P';
        }
        else {
            return 0;
        }
    }

    public static String getVerfCodeFromLocalIp(String strLocalIp) {
        String ipArr[] = strLocalIp.split("\\.");
        String ipFirstPart = ipArr[0];
        String ipSecondPartStr = ipArr[1];
        String ipThirdPartStr = ipArr[2];
        String ipFourthPartStr = ipArr[3];

        Integer ipSecondPart = Integer.valueOf(ipSecondPartStr);
        Integer ipThirdPart = Integer.valueOf(ipThirdPartStr);
        Integer ipFourthPart = Integer.valueOf(ipFourthPartStr);

        int ip = 0;


        ip |= ipSecondPart;
        ip <<= 8;
        ip|=  ipThirdPart;
        ip <<= 8;
        ip|=  ipFourthPart;


        // Bit 24 marks a first octet of "30" and lands in the top block as 16; every other first
        // octet, including 10, leaves it clear.
        if(ipFirstPart.equals("30")) {
            ip |= (1<<24);
        }

        int firstBlockMask = (0x1f<<(5*0));
        int secondBlockMask = (0x1f<<(5*1));
        int thirdBlockMask = (0x1f<<(5*2));
        int forthBlockMask = (0x1f<<(5*3));
        int fiveBlockMask = (0x1f<<(5*4));

        String firstStrValue = String.valueOf(ipBlockInt2Char(ip&firstBlockMask));
        String secondStrValue =String.valueOf(ipBlockInt2Char((ip&secondBlockMask)>>5));
        String thirdStrValue = String.valueOf(ipBlockInt2Char((ip&thirdBlockMask)>>10));
        String fourthStrValue = String.valueOf(ipBlockInt2Char((ip&forthBlockMask)>>15));
        String fiveStrValue = String.valueOf(ipBlockInt2Char((ip&fiveBlockMask)>>20));


        String verfCode = fiveStrValue+fourthStrValue+thirdStrValue+secondStrValue+firstStrValue;

        return verfCode.trim();
    }

    public static String getIpFromVerfCode(String localIpStr,String verfCode) {
        verfCode =  StringUtils.upperCase(verfCode);
        // Here charAt(0) is the most significant block, the one the encoder builds as
        // fiveStrValue; only the first five characters are read.
        int firstBlockValue = ipBlockChar2Int(verfCode.charAt(0));
        int secondBlockValue =ipBlockChar2Int(verfCode.charAt(1));
        int thirdBlockValue = ipBlockChar2Int(verfCode.charAt(2));
        int fourthBlockValue = ipBlockChar2Int(verfCode.charAt(3));
        int fiveBlockValue = ipBlockChar2Int(verfCode.charAt(4));

        String ipArr[] = localIpStr.split("\\.");
        int ipFirstPart = Integer.valueOf(ipArr[0]);
        if(ipFirstPart == 10||ipFirstPart == 30) {
            if((firstBlockValue&0x10) != 0) {
                ipFirstPart = 30;
            }
            else {
                ipFirstPart = 10;
            }
        }

        int ipValue = 0;

        ipValue |= firstBlockValue;
        ipValue <<= 5;
        ipValue |= secondBlockValue;
        ipValue <<= 5;
        ipValue |= thirdBlockValue;
        ipValue <<= 5;
        ipValue |= fourthBlockValue;
        ipValue <<= 5;
        ipValue |= fiveBlockValue;

        // These masks leave out bit 24, the 30 flag, so only the three encoded octets are
        // recovered.
        String ipSecondPart = String.valueOf((ipValue&0xff0000)>>16);
        String ipThirdPart = String.valueOf((ipValue&0xff00)>>8);
        String ipFourthPart = String.valueOf(ipValue&0xff);

        return ipFirstPart +"."+ipSecondPart+"."+ipThirdPart+"."+ipFourthPart;
    }
}
