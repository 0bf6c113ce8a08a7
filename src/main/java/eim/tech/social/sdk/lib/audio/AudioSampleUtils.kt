/*
 * Turns a recording's length and amplitudes into waveform bar heights, either as a placeholder
 * pattern or as scaled segment averages, and gives the width the bars need. Both builders use 30
 * bars up to 3 seconds, plus two per extra second.
 */
package eim.tech.social.sdk.lib.audio

/**
 * 音频样本工具类，用于音频波形数据的采样和处理
 */
object AudioSampleUtils {

    /**
     * 获取默认样本数量
     * @param time 录音时长（秒）
     * @return 样本数组
     */
    fun getDefaultSamples(time: Int): IntArray {
        val sampleList = mutableListOf<Int>()
        
        // 计算样本数量
        val sampleCount = 30 + 
            if (time > 3) (time - 3) * 2 else 0
        
        // For time 5 the bar count is 30 + 4 = 34, and the pattern repeats 40, 50, 40, 30, 30
        // every five bars.
        for (i in 1..sampleCount) {
            when {
                i % 5 == 1 -> sampleList.add(40)
                i % 5 == 2 -> sampleList.add(50)
                i % 5 == 3 -> sampleList.add(40)
                i % 5 == 0 -> sampleList.add(30)
                else -> sampleList.add(30)
            }
        }
        
        return sampleList.toIntArray()
    }
    
    /**
     * 调整样本数量到指定大小
     * @param highDArr 原始采样数据
     * @param recordTime 录音时长（秒）
     * @return 调整后的样本数组
     */
    fun adjustedSamples(highDArr: IntArray, recordTime: Int): IntArray {
        val highDLen: Int = highDArr.size
        val samplesCount: Int =
            if (recordTime <= 3) 30 else 30 + (recordTime - 3) * 2
        //音谱总共的单位数量
        val heights = IntArray(samplesCount)

        // heights first holds each segment's end index; for example, 60 samples over 30 bars gives
        // 0, 2, 4, ..., 58, and each slot is overwritten only after its boundary has been read.
        for (i in 0 until samplesCount) {
            //每段声音的结束位置
            heights[i] = i * highDLen / samplesCount
        }

        var maxHeight = 0
        var thisPHHeigst = 0
        var thisSum = 0
        var thisNum = heights[0]
        var lastNum = 0
        var index = 0
        // One pass sums the samples and tracks each segment's peak. The inner while, not an if,
        // lets several bars close on one index when there are fewer samples than bars, and those
        // extra bars get 0.
        for (i in highDArr.indices) {
            thisSum += highDArr[i]

            //计算这段声音波形的最大振幅
            if (highDArr[i] > thisPHHeigst) {
                thisPHHeigst = highDArr[i]
            }

            //把此时高低情况传到列表中。
            while (i == thisNum) {
                val arrLen = thisNum - lastNum //每段波段内共几位数据
                if (arrLen > 0) {
                    thisSum /= arrLen
                }
                heights[index] = thisSum
                //记录所有段中波形最大值
                if (thisPHHeigst > maxHeight) {
                    maxHeight = thisPHHeigst
                }
                thisPHHeigst = 0
                thisSum = 0
                if (index < samplesCount - 1) {
                    index++
                    lastNum = thisNum
                    thisNum = heights[index]
                } else {
                    break
                }
            }
        }

        //对录音的长度和音高进行百化
        for (i in 0 until samplesCount) {
            //归一化为百分比，最小为10
            heights[i] = if (maxHeight > 0) Math.max(10, heights[i] * 100 / maxHeight) else 10
        }

        // Each returned value is a segment average as a percent of the highest single sample,
        // floored at 10; for example, 50 against a peak of 200 gives 25, and empty input gives all
        // 10.
        return heights
    }
    
    /**
     * 计算波形视图宽度
     * @param sampleSize 样本数量
     * @return 宽度
     */
    fun getSamplesViewWidth(sampleSize: Int): Int {
        // Each bar takes two units plus one unit between bars, so 30 bars give 89.
        return sampleSize * 2 + (sampleSize - 1)
    }
}
