/*
 * Checks that smartQuote wraps a name in single quotes, switches to double quotes when it holds a
 * single quote, and drops both quote characters when it holds both.
 */
package com.obvezo.tm1data.ui.control;

import static org.junit.Assert.*;

import org.junit.Test;

public class MappingFieldsControlTest {

	@Test
	public void statisticsValuesQuoteNamesWithTheQuoteTheyDoNotHold() {
		MappingFieldsControl control = new DimensionFieldsControl();
		assertEquals("'Sales'", control.smartQuote("Sales"));
		assertEquals("\"it's\"", control.smartQuote("it's"));
		assertEquals("'say \"hi\"'", control.smartQuote("say \"hi\""));
		assertEquals("'ab'", control.smartQuote("a'b\""));
	}
}
