/*
 * Fills a QcLJPara with what a quality-control chart needs. CalcLJPara reads the QcLJPara's date
 * range, values and rule string. From them it derives the mean, the sample standard deviation, the
 * y-axis bounds and padded x-axis dates, then passes the values to CheckRulesPerPoint, which
 * assigns one colour per point. The rule checks walk the values in order and keep sliding windows
 * of the last 2, 4 and 10 values, so a point's colour can depend on the points before it, and an
 * earlier point can be turned red afterwards. All methods are static and keep no state between
 * calls.
 */
package com.zalnenex.utils;

import android.graphics.Color;
import android.util.Log;

import com.zalnenex.bean.QcLJPara;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class QcUtils {
    /**
     * 計算两个Date之间间隔的天数
     * @return int 天数
     */
    public static int DaysBetween(String dateFrom, String dateTo){
        // Both dates must be yyyy-MM-dd. The absolute millisecond gap is converted to whole days,
        // so argument order does not matter: two dates a week apart give 7 either way. If either
        // string fails to parse, the exception is printed and 0 is returned.
        SimpleDateFormat sdfOutput =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date1 =null;
        Date date2 =null;

        try {
            date1 = sdfOutput.parse(dateFrom);
            date2= sdfOutput.parse(dateTo);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);
            long time1 = cal.getTimeInMillis();
            cal.setTime(date2);
            long time2 = cal.getTimeInMillis();

            long midTime = (time1 + time2) / 2;
            cal.setTimeInMillis(midTime);
            Date midDate = cal.getTime();
            String outputText = sdfOutput.format(midDate);
            System.out.println(outputText);

            long between_days=Math.abs(time2-time1);
            // TimeUnit.convert drops any remainder, so a gap of 6.9 days in milliseconds yields 6.
            long between_days2 = TimeUnit.DAYS.convert(between_days, TimeUnit.MILLISECONDS);
            System.out.println("间隔天数："+between_days2);
            return (int) between_days2;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 计算质控图的数据
     * @param para
     */
    public static void CalcLJPara(QcLJPara para){
        //计算均值得到图中心线
        int days = DaysBetween(para.GetFrom(), para.GetTo());
        // Every value computed here is written into para at the end; nothing is returned.
        float mean = 0, sd = 0, yMin = 0, yMax = 0;
        String xMin = "", xMax = "";
        ArrayList<Integer> dotColor = null;

        // The x-axis runs from one day before the first date to one day after the last, so the end
        // points are not drawn on the chart border.
        xMin = GetDateMin(para.GetFrom());
        xMax = GetDateMax(para.GetTo());

        // CalcMean divides by the list size, so an empty list gives NaN here and then takes the
        // single-value branch below.
        mean = CalcMean(para.GetYData());
        //计算sd得到质控品批间标准差
        if(para.GetYData().size() > 1){//多个数据，标准差为正常
            // With values 9, 10 and 11, the mean is 10 and the sample sd is sqrt(2 / 2) = 1.
            sd = CalcSd(para.GetYData(), mean);
            // When all values are equal, sd is 0 and the band is set to 10% either side of the
            // mean; otherwise the band starts at the data's own smallest and largest values.
            yMin = sd == 0 ? (float) (mean * 0.9) : GetMin(para.GetYData());
            yMax = sd == 0 ? (float) (mean * 1.1) : GetMax(para.GetYData());
            // The band is then widened so it always contains mean ± 4 sd. With mean 10, sd 1 and a
            // data minimum of 7.5, yMin becomes 6.
            if(mean - 4*sd < yMin)
                yMin = mean - 4*sd;
            if(mean + 4*sd > yMax)
                yMax = mean + 4*sd;

            //根据质控规则，逐点判断，然后给点的颜色赋值
            dotColor = CheckRulesPerPoint(para.GetYData(), mean, sd, para.GetRules());
        }
        else{
            // A single value has no spread, so sd stays 0, no rule is checked, and the one point
            // is green inside a ±10% band.
            yMin = (float) (mean * 0.9);
            yMax = (float) (mean * 1.1);
            dotColor = new ArrayList<>();
            dotColor.add(Color.GREEN);
        }

        para.SetMean(mean);
        para.SetSd(sd);
        para.SetYMin(yMin);
        para.SetYMax(yMax);

        para.SetDays(days);
        para.SetXMin(xMin);
        para.SetXMax(xMax);

        para.SetDotColor(dotColor);

        Log.i("qc", "mean: " + mean + " sd： " + sd);
        Log.i("qc", "yMin: " + yMin + " yMax： " + yMax);
        Log.i("qc", "xMin: " + xMin + " xMax： " + xMax);
    }

    //计算均值
    private static float CalcMean(ArrayList<Float> data){
        float sum = 0;
        int length = data.size();
        for (float num : data) {
            sum += num;
        }

        return sum / length ;
    }

    //计算标准差
    private static float CalcSd(ArrayList<Float> data, float mean){
        // Sample standard deviation, dividing by length - 1. It is only called with more than one
        // value, so the divisor is at least 1.
        float tmp = 0;
        int length = data.size();
        for (float num : data) {
            tmp += Math.pow(num - mean, 2);
        }

        return (float) Math.sqrt(tmp / (length - 1));
    }

    /**
     * Returns 0 for a null or empty list, otherwise the smallest element.
     */
    private static float GetMin(ArrayList<Float> data){
        float min = 0;

        if (data != null && !data.isEmpty()) {
            min = data.get(0);
            for (int i = 1; i < data.size(); i++) {
                if (data.get(i) < min) {
                    min = data.get(i);
                }
            }
        }

        return min;
    }

    /**
     * Same scan as GetMin but keeps the largest element; returns 0 for a null or empty list.
     */
    private static float GetMax(ArrayList<Float> data){
        float max = 0;
        if (data != null && !data.isEmpty()) {
            max = data.get(0);
            for (int i = 1; i < data.size(); i++) {
                if (data.get(i) > max) {
                    max = data.get(i);
                }
            }
        }

        return max;
    }

    /**
     * Parses a yyyy-MM-dd date and returns the day before it in the same format. Calendar.add
     * handles month and year rollover, so the first of a month gives the last day of the previous
     * month.
     */
    private static String GetDateMin(String dateFrom){
        SimpleDateFormat sdfOutput =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date1 =null;

        String xMin = "";
        try {
            date1 = sdfOutput.parse(dateFrom);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        calendar.add(Calendar.DATE, -1);
        Date date = calendar.getTime();
        xMin = sdfOutput.format(date);

        return xMin;
    }

    /**
     * Counterpart of GetDateMin that returns the following day, used as the right edge of the
     * x-axis.
     */
    private static String GetDateMax(String dateTo){
        SimpleDateFormat sdfOutput =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date2 =null;

        String xMax = "";
        try {
            date2 = sdfOutput.parse(dateTo);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date2);
        calendar.add(Calendar.DATE, 1);
        Date date = calendar.getTime();
        xMax = sdfOutput.format(date);

        return xMax;
    }

    //根据质控规则，逐点判断
    private static ArrayList<Integer> CheckRulesPerPoint(ArrayList<Float> data, float mean, float sd, String rules){
        //1:2s 单点超越2s，标记黄色点
        boolean cr12s = false;
        //1:3s一旦出现即表示处于失控区域，标记红色点
        boolean cr13s = false;
        //2:2s 连续两点在同一侧超越2s，则标记红色点（需要对前一点修改颜色）
        boolean cr22s = false;
        //R:4s的规则是有连续两点的前一点超越2s，后一点超越负2s，
        //或者是有连续两点的前一点超越负2s，后一点超越2s，标记红色点
        boolean cr4r = false;
        //4:1s的规则是连续4点都在均值同一侧超越1s，标记红色点
        boolean crx41s = false;
        //10:x的规则是连续的10点都在正面或反面，标记红色点
        boolean crx10 = false;


        // rules is a '|'-separated list of rule indexes 0 to 5, such as "0|1|2". An index outside
        // that range throws ArrayIndexOutOfBoundsException, and a non-numeric or empty token
        // throws NumberFormatException.
        Log.i("qc", "check: " + rules);

        String[] checkArray = rules.split("\\|");
        for (String rule : checkArray) {
            int checkIndex = Integer.parseInt(rule);
            switch(checkIndex){
                case 0:
                    cr12s = true;
                    break;
                case 1:
                    cr13s = true;
                    break;
                case 2:
                    cr22s = true;
                    break;
                case 3:
                    cr4r = true;
                    break;
                case 4:
                    crx41s = true;
                    break;
                case 5:
                    crx10 = true;
                    break;
                default:
                    throw new ArrayIndexOutOfBoundsException(checkIndex);
            }
        }

        // dotColor gets exactly one colour per input value, in input order. The three windows hold
        // the most recent 2, 4 and 10 values for the multi-point rules.
        ArrayList<Integer> dotColor = new ArrayList<>();
        ArrayList<Float> tmpCheck2 = new ArrayList<>();
        ArrayList<Float> tmpCheck4 = new ArrayList<>();

        ArrayList<Float> tmpCheck10 = new ArrayList<>();
        // Index of the previous point's colour in dotColor, or -1 before the first point. The 2:2s
        // and R:4s rules use it to recolour that earlier point red.
        int tmpColor = -1;

        for (float num : data) {

            // Each window drops its oldest value before the current one is added, so it never
            // exceeds its capacity and always ends with the current point.
            if(tmpCheck2.size() >= 2)
                tmpCheck2.remove(0);
            tmpCheck2.add(num);
            if(tmpCheck4.size() >= 4)
                tmpCheck4.remove(0);
            tmpCheck4.add(num);
            if(tmpCheck10.size() >= 10)
                tmpCheck10.remove(0);
            tmpCheck10.add(num);

            // A fresh flag array is made for each point, so a disabled rule leaves its flag false.
            boolean[] flag = new boolean[6];

            if (cr12s){
                flag[0] = Math.abs(num - mean) > 2*sd;
            }

            if (cr13s){
                flag[1] = Math.abs(num - mean) > 3*sd;
            }

            if (cr22s){
                // CheckAll does not wait for a full window, so it is called only once two values
                // have been seen.
                flag[2] = tmpCheck2.size() == 2 && CheckAll(tmpCheck2, mean, sd, 2);
                //连续的两个值都超过2s，则连续的两个值都变成红色点
                if(flag[2]){
                    if(tmpColor != -1){
                        // With mean 10 and sd 1, take the values 12.5 then 12.5. The first point
                        // is yellow under 1:2s; the second flags 2:2s, is added red below, and the
                        // first is set red here.
                        dotColor.set(tmpColor, Color.RED);
                    }
                }
            }
            if (cr4r){
                //相邻两点分别在均值两侧超越2sd
                //(example: 2 2 -3 -3).
                flag[3] = CheckAny(tmpCheck2, mean, sd, 2);
                if(flag[3]){
                    if(tmpColor != -1){
                        dotColor.set(tmpColor, Color.RED);
                    }
                }
            }

            if (crx41s){
                // 4:1s needs four values more than one sd from the mean on the same side: for
                // example 11.5, 11.2, 11.8 and 11.1 with mean 10 and sd 1.
                flag[4] = tmpCheck4.size() == 4 && CheckAll(tmpCheck4, mean, sd, 1);
            }
            if (crx10){
                // Check10x only reports true once ten values have been seen and all of them lie
                // strictly on one side of the mean.
                flag[5] = Check10x(tmpCheck10, mean);
            }
            System.out.println(String.format("At point %f, 1:2s=%b, 1:3s=%b, 2:2s=%b, R:4s=%b, 4:1s=%b, 10:x=%b", num, flag[0], flag[1], flag[2], flag[3], flag[4], flag[5]));

            int redGreenColor = -1;
            //红色点
            if(flag[1] || flag[2] || flag[3] || flag[4] || flag[5]){
                redGreenColor = Color.RED;
            }
            else{
                //黄色点
                if(flag[0])
                    redGreenColor = Color.YELLOW;
                else//绿色点
                    redGreenColor = Color.GREEN;
            }

            dotColor.add(redGreenColor);
            tmpColor = dotColor.size() - 1;
        }

        return dotColor;
    }

    //check if all the values in the Float array is above/below the mean+n*sd
    private static boolean CheckAll(ArrayList<Float> data, float mean, float sd, int n){
        // data must be non-empty, since data.get(0) is read first and fixes the side. Every value
        // must lie on that side and more than n*sd from the mean; the loop stops at the first
        // value that does not.
        boolean ret = false;

        //find all positive or negative
        boolean isUpper = data.get(0) > mean;

        for(float val : data){
            if((val > mean) == isUpper && Math.abs(val - mean) > n*sd){
                ret = true;
            }
            else{
                ret = false;
                break;
            }
        }

        return ret;
    }

    //check if any two values in the Float array is on opposite sites of the mean+/-n*sd
    private static boolean CheckAny(ArrayList<Float> data, float mean, float sd, int n){
        boolean ret = false;

        // Only a two-value window is checked. The two alternatives cover a jump from high to low
        // and one from low to high.
        if(data.size() == 2){
            float intArray0 = data.get(0);
            float intArray1 = data.get(1);

            //find if one is upper and one is lower and must apart more then n*sd
            ret = ((intArray0 - mean) > n*sd && (mean - intArray1) > n*sd) ||
                    ((intArray1 - mean) > n*sd && (mean - intArray0) > n*sd);
        }

        return ret;
    }

    //check if the values array is 10 over the same site of the mean
    private static boolean Check10x(ArrayList<Float> data, float mean){
        boolean ret = false;

        if(data.size() >= 10){
            // isUpper and isLower both start true, and each is cleared by the first value not
            // strictly on its side. A value equal to the mean clears both, so ten points qualify
            // only if all are above or all are below the mean.
            boolean isUpper = true;
            boolean isLower = true;
            for(float val : data){
                isUpper = isUpper && ((val - mean) > 0);
                isLower = isLower && ((val - mean) < 0);

                if(!isUpper && !isLower){//both upper and lower are false
                    break;
                }
            }

            if(isUpper || isLower){
                ret = true;
            }
        }

        return ret;
    }
}
