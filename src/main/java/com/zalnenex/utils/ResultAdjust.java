/*
 * Loads encrypted INI-style correction records into a shared static cache and applies a linear
 * correction to sample values. InitAdjusts decrypts the file with AESUtils, turns each [section]
 * into one Adjust record and fills it from key = value lines. FindAdjusts then selects records by
 * batch prefix, product code and value range, and AdjustResult applies one record as x*slope +
 * intercept, cutting the result to a set number of decimals. InitAdjusts must run before
 * FindAdjusts, or the cache is empty and nothing matches.
 */
package com.zalnenex.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ResultAdjust {

    public static final String ADJUST_INI = "/int_sd/Plus_Mac/project_params_113.ini";

    private static ResultAdjust resAdjust;

    /**
     * Lazily created single instance. The cache is a static field, so every instance reads the
     * same records.
     */
    public static ResultAdjust getInstance() {
        if (resAdjust == null) {
            resAdjust = new ResultAdjust();
        }
        return resAdjust;
    }

    private static List<Adjust> adjustCache = new ArrayList<Adjust>();

    public void InitAdjusts(String adjustFilePath) {

        // The cache is emptied first, so a missing file or a failed decryption leaves no records
        // rather than the previous ones.
        adjustCache.clear();

        File iniFile = new File(adjustFilePath);
        if (!iniFile.exists()) {
            return;
        }

        FileInputStream fileInputStream = null;
        try {
            // read file
            fileInputStream = new FileInputStream(iniFile);
            // The whole file is read into one buffer sized from File.length and decrypted in one
            // call. A null result from AESUtils.Decrypt stops loading with the cache empty.
            byte[] buffer = new byte[(int) iniFile.length()];
            fileInputStream.read(buffer);
            buffer = AESUtils.Decrypt(buffer);
            if (buffer == null) {
                return;
            }

            // INI read
            BufferedReader reader = null;
            try {
                // The decrypted bytes are read line by line using the platform default charset.
                reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buffer)));
                String iline = "";
                Adjust adjust = null;

                while ((iline = reader.readLine()) != null) {
                    iline = iline.trim();

                    // A section header closes the record being built and starts a new one; the
                    // header text itself is not stored.
                    if (iline.startsWith("[") && iline.endsWith("]")) {
                        // use group split: the saved product
                        if (adjust != null) {
                            adjustCache.add(adjust);
                        }

                        adjust = new Adjust();
                        continue;
                    } else if (iline.contains("=")) {
                        // use key = value binding
                        String[] keyValue = iline.split("=", 2);
                        // Splitting with limit 2 keeps any later '=' inside the value. Keys other
                        // than the six below are ignored, and a bad number throws
                        // NumberFormatException, which the IOException handler does not catch.
                        String key = keyValue[0].trim();
                        String value = keyValue[1].trim();

                        if ("batchPrefix".equals(key)) {
                            adjust.batchPrefix = value;
                        }
                        else if ("productCode".equals(key)) {
                            adjust.productCode = Integer.parseInt(value);
                        }
                        else if ("lowerLimit".equals(key)) {
                            adjust.lowerLimit = Double.parseDouble(value);
                        }
                        else if ("upperLimit".equals(key)) {
                            adjust.upperLimit = Double.parseDouble(value);
                        }
                        else if ("slope".equals(key)) {
                            adjust.slope = Double.parseDouble(value);
                        }
                        else if ("intercept".equals(key)) {
                            adjust.intercept = Double.parseDouble(value);
                        }
                    }
                }

                // 添加之前没有下一个产品名的最后一个
                if (adjust != null) {
                    // The last section has no following header, so it is added after the loop.
                    adjustCache.add(adjust);
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns every cached record whose batch prefix matches ignoring case, whose product code is
     * equal, and whose range holds the value, with the lower bound inclusive and the upper bound
     * exclusive. An empty list means no record applies.
     */
    public List<Adjust> FindAdjusts(String batchPrefix, int productCode, double sampleQValue) {

        List<Adjust> queries = new ArrayList<Adjust>();

        for (Adjust adj : adjustCache) {
            if (adj.batchPrefix.equalsIgnoreCase(batchPrefix)
                    && adj.productCode == productCode
                    && sampleQValue >= adj.lowerLimit && sampleQValue < adj.upperLimit) {
                queries.add(adj);
            }
        }

        return queries;
    }

    /**
     * 根据传入系数按 y = x*slope + intercept 进行矫正，并按指定小数位数截取
     * @param sampleQValue 样本的Q值
     * @param adjustResultMantissa 小数点位数
     * @param adj 矫正参数，通常取自FindAdjusts返回的list
     * @return   String型结果值，Q值不在矫正范围内时原值返回
     */
    public String AdjustResult(Double sampleQValue, int adjustResultMantissa, Adjust adj) {
        String valueR = "";
        // Uses the same half-open range as FindAdjusts; outside it, the value is returned
        // unchanged as Double.toString text.
        if (sampleQValue >= adj.lowerLimit && sampleQValue < adj.upperLimit) {

            // y = x*slope + intercept
            String formula = "x*" + adj.slope + (adj.intercept != 0 ? ("+" + adj.intercept) : "");
            // The formula is built as text: slope 1.2 and intercept 0.5 give "x*1.2+0.5", and a
            // zero intercept is left out.
            String restext = ExpressionParser.FormulaXTranslation(formula, sampleQValue.toString(), false);

            // keep fraction could only dump to 2nd digit
            String[] restextFormat = restext.split("\\.");
            // The result is cut, not rounded. The fraction is padded with "00" so at least two
            // digits exist, then the first adjustResultMantissa digits are kept: "12.3" with 2
            // gives "12.30".
            String fraction = restextFormat.length > 1 ? (restextFormat[1] + "00") : "00";
            restext = restextFormat[0] + "." + fraction.substring(0, adjustResultMantissa);

            valueR += restext;
        } else {
            valueR += sampleQValue;
        }
        return  valueR;
    }

    /**
     * One correction record. Values from lowerLimit up to but not including upperLimit, for one
     * batch prefix and product code, map to value*slope + intercept. The fields are
     * package-private and set only by InitAdjusts.
     */
    public static class Adjust {

        String batchPrefix;
        int productCode;
        double lowerLimit;
        double upperLimit;
        double slope;
        double intercept;
    }


}
