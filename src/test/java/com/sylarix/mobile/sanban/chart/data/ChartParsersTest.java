/*
 * Feeds canned JSON replies through each ChartsRequest's own data parser, then turns them into
 * chart entities with the matching entity parser. It checks intraday (FenShi), candlestick (KXian)
 * and line (XianTu) entities, their price range, and the moving averages, with each expected
 * number traceable to the input rows.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.request.ChartsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChartParsersTest {

    /**
     * Hands the reply to the parser as UTF-8 bytes. The caller casts the result to the reply type
     * its request produces.
     */
    private static Object decode(Request request, String reply) {
        return request.getDataParser().decode(request, reply.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one day row with every number written as a quoted string; %s on a double yields text
     * such as "1.0".
     */
    private static String day(String date, double op, double high, double low, double last, double vol) {
        return String.format("{\"trdate\":\"%s\",\"op\":\"%s\",\"high\":\"%s\",\"low\":\"%s\",\"last\":\"%s\",\"vol\":\"%s\"}",
                date, op, high, low, last, vol);
    }

    @Test
    public void fenShiAveragesTurnoverOverVolumeInLots() {
        // The average is cumulative turnover over cumulative volume times 100. Minute one gives
        // 2000/(2*100)=10, and minute two gives (2000+2200)/(4*100)=10.5.
        ChartsRequest.FenShiRes res = (ChartsRequest.FenShiRes) decode(ChartsRequest.getFenShi("430002.oc", false),
                "{\"result\":{\"pc\":\"9.5\",\"mins\":["
                        + "{\"trtime\":\"093000\",\"last\":\"10\",\"vol\":\"2\",\"turnover\":\"2000\"},"
                        + "{\"trtime\":\"093100\",\"last\":\"11\",\"vol\":\"2\",\"turnover\":\"2200\"},"
                        + "{\"trtime\":\"093200\",\"last\":\"0\",\"vol\":\"0\",\"turnover\":\"0\"}]}}");
        FenShiEntity entity = FenShiEntityParser.decode(res);
        assertEquals(9.5, entity.lastClose(), 1e-9);
        assertEquals(3, entity.size());
        assertEquals(10.0, entity.getElement(0).avePrice(), 1e-9);
        assertEquals(10.5, entity.getElement(1).avePrice(), 1e-9);
        // 无成交的分钟沿用上一分钟的价格和均价
        assertEquals(11.0, entity.getElement(2).price(), 1e-9);
        assertEquals(10.5, entity.getElement(2).avePrice(), 1e-9);
        // The time is cut from "093200" to its hours and minutes.
        assertEquals("0932", entity.getElement(2).hhmm());
    }

    @Test
    public void emptyFenShiKeepsTheLastClose() {
        // An empty mins list still gives an entity whose lastClose is taken from pc.
        FenShiEntity entity = FenShiEntityParser.decode((ChartsRequest.FenShiRes)
                decode(ChartsRequest.getFenShi("x", true), "{\"result\":{\"pc\":\"3.2\",\"mins\":[]}}"));
        assertTrue(entity.isEmpty());
        assertEquals(3.2, entity.lastClose(), 1e-9);
    }

    @Test
    public void kXianSkipsInvalidDaysAndReplacesTheSameDay() {
        // The 20160105 row has an open of 0 and is dropped. The second 20160106 row replaces the
        // first, which leaves two elements, the last with close 1.7 and high 1.9.
        ChartsRequest.KXianRes res = (ChartsRequest.KXianRes) decode(ChartsRequest.getKXian("x", "day7"),
                "{\"result\":{\"days\":[" + day("20160104", 1, 2, 0.5, 1.5, 100) + ","
                        + day("20160105", 0, 2, 0.5, 1.5, 100) + ","
                        + day("20160106", 1.5, 1.8, 1.2, 1.6, 50) + ","
                        + day("20160106", 1.5, 1.9, 1.2, 1.7, 80) + "]}}");
        KXianEntity entity = KXianEntityParser.decode(res, "day7");
        assertEquals("day7", entity.timeType());
        assertEquals(2, entity.size());
        assertEquals("20160104", entity.getElement(0).timestamp());
        assertEquals(1.7, entity.getElement(1).close(), 1e-9);
        assertEquals(1.9, entity.getElement(1).high(), 1e-9);

        // The range is taken over the kept rows' highs and lows, which gives 2.0 and 0.5 from
        // 20160104.
        entity.calcMaxAndMin();
        assertEquals(2.0, entity.priceMax(), 1e-9);
        assertEquals(0.5, entity.priceMin(), 1e-9);
    }

    @Test
    public void xianTuSkipsDaysWithoutPrice() {
        // The all-zero 20160105 row is dropped, which leaves two points.
        ChartsRequest.KXianRes res = (ChartsRequest.KXianRes) decode(ChartsRequest.getXianTu("x"),
                "{\"result\":{\"days\":[" + day("20160104", 1, 2, 0.5, 1.5, 100) + ","
                        + day("20160105", 0, 0, 0, 0, 0) + "," + day("20160106", 1, 2, 1, 1.8, 10) + "]}}");
        XianTuEntity entity = XianTuEntityParser.decode(res);
        assertEquals(2, entity.size());
        // The range follows closing prices, 1.5 and 1.8, not the highs of 2.
        entity.calcMaxAndMin();
        assertEquals(1.8, entity.priceMax(), 1e-9);
        assertEquals(1.5, entity.priceMin(), 1e-9);
    }

    @Test
    public void movingAverages() {
        StringBuilder days = new StringBuilder();
        double[] closes = {1, 2, 3, 4, 5};
        for (int i = 0; i < closes.length; i++) {
            // The rows are dated 20160101 to 20160105, with closes 1 to 5 and volumes 10 to 50.
            days.append(i == 0 ? "" : ",").append(day("2016010" + (i + 1), 1, 9, 0.5, closes[i], (i + 1) * 10));
        }
        KXianEntity entity = KXianEntityParser.decode((ChartsRequest.KXianRes)
                decode(ChartsRequest.getKXian("x", "day1"), "{\"result\":{\"days\":[" + days + "]}}"), "day1");

        // A 3-day price average is NaN until three days exist. ma[2]=(1+2+3)/3=2 and
        // ma[4]=(3+4+5)/3=4.
        double[] ma = KXianEntityUtils.calcPriceMA(entity, 3);
        assertTrue(Double.isNaN(ma[0]));
        assertTrue(Double.isNaN(ma[1]));
        assertEquals(2.0, ma[2], 1e-9);
        assertEquals(3.0, ma[3], 1e-9);
        assertEquals(4.0, ma[4], 1e-9);

        double[] vol = KXianEntityUtils.calcVolMA(entity, 3);
        assertEquals(10.0, vol[0], 1e-9); // 不足日数时为已有日数的平均
        // vol[1]=(10+20)/2=15 and vol[4]=(30+40+50)/3=40.
        assertEquals(15.0, vol[1], 1e-9);
        assertEquals(20.0, vol[2], 1e-9);
        assertEquals(40.0, vol[4], 1e-9);

        // An entity with no elements gives null rather than an array.
        assertNull(KXianEntityUtils.calcPriceMA(new KXianEntity("day1"), 5));
    }
}
