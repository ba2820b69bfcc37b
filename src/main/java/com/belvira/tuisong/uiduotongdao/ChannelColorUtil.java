/*
 * Maps a channel number to a hex colour string from a fixed table, clamping out-of-range channels
 * to the first or last entry.
 */
package com.belvira.tuisong.uiduotongdao;

public class ChannelColorUtil {

    public static String getColorhex(int channel) {
        String[] color={"FDD701","FDD701","FDD701","FDD701","FDD701",//20-24
                "FDD702","FDD702","FDD702","FDD702","FDD702",//25-29
                "F8D60A","F8D60A","F8D60A","F8D60A","F8D60A",//30-34
                "F0D419","F0D419","F0D419","F0D419","F0D419",//35-39
                "D8CE43","D8CE43","D8CE43","D8CE43","D8CE43",//40-44
                "BFC870","BFC870","BFC870","BFC870","BFC870",//45-49
                "A4C2A1","A4C2A1","A4C2A1","A4C2A1","A4C2A1",//50-54
                "92BEC0","92BEC0","92BEC0","92BEC0","92BEC0",//55-59
                "81BADF","81BADF","81BADF","81BADF","81BADF",//60-64
                "7AB9EB","7AB9EB","7AB9EB","7AB9EB","7AB9EB",//65-69
                "6AB9EB"};//70
        // Channel 20 is index 0, so channel 37 gives index 17, in the 35-39 group.
        int temp=channel-20;
        if(temp<0){
            temp=0;
        }
        // Channel 90 gives 70, which clamps to the last index, 50.
        if(temp>=color.length){
            temp= color.length-1;
        }
        return color[temp];
    }
}
