/*
 * Checks that saved metadata feeds both MetaDataUtil's version getters and the MetaData singleton,
 * and that update() rereads a later save.
 */
package cn.com.dallanor.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.com.dallanor.util.MetaDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaDataTest {

	@Test
	public void savedMetaDataIsReadAndAPartialOneStopsAtItsMissingSection() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any save, the province version reads as an empty string.
		assertEquals("", MetaDataUtil.getProvinceVersion(context));
		MetaDataUtil.saveMetaData(context, "{profile:{provinceVersion:'3',version:'2',softwareVersion:'1.0'},"
				+ "framework:{title:'天气',tabs:['city']},content:{cityPage:{forecastSpan:7,liveSpan:1},provinceServicePage:{},"
				+ "newsPage:{url:'n'}},ad:{adSwitch:[]},info:{provinceServices:[]}}");
		assertEquals("3", MetaDataUtil.getProvinceVersion(context));
		assertEquals("2", MetaDataUtil.getVersion(context));
		assertEquals("1.0", MetaDataUtil.getSoftwareVersion(context));

		MetaData metaData = MetaData.getInstance(context);
		assertEquals("天气", metaData.getTitle());
		assertEquals(7, metaData.getForecastSpan());
		assertEquals("n", metaData.getNewsPage().optString("url"));

		// The second save has only profile and framework sections. After update() the title
		// follows the new save, while forecastSpan falls to 0 and newsPage to null because the
		// content section is absent.
		MetaDataUtil.saveMetaData(context, "{profile:{version:'4'},framework:{title:'新'}}");
		metaData.update();
		assertEquals("新", metaData.getTitle());
		assertEquals(0, metaData.getForecastSpan());
		assertNull(metaData.getNewsPage());
	}
}
