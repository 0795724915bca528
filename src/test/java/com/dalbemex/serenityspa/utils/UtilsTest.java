package com.dalbemex.serenityspa.utils;

import com.dalbemex.serenityspa.AppTesting;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTesting {

    @Test
    public void hourListStartsAtFromAndStepsUntilItReachesTo() {
        assertEquals(Arrays.asList("09:00", "09:40", "10:20"), Utils.listOfDateByAddingValue("09:00", "10:00", Calendar.MINUTE, 40));
        assertEquals(Arrays.asList("18:00"), Utils.listOfDateByAddingValue("18:00", "09:00", Calendar.MINUTE, 15));
    }

    @Test
    public void imageUrlNamesTheCachedSizeOrTheOriginal() {
        assertEquals("http://www.wellness.example/uploads/media/cache/pool_api_mobile_grid.png",
                Utils.getUrlForImage("pool.png", "www.wellness.example", "api_mobile_grid"));
        assertEquals("http://www.wellness.example/uploads/media/pool.png", Utils.getUrlForImage("pool.png", "www.wellness.example", ""));
        assertEquals("", Utils.getUrlForImage("pool", "www.wellness.example", "api_mobile_grid"));
        assertEquals("", Utils.getUrlForImage(null, "www.wellness.example", "api_mobile_grid"));
    }

    @Test
    public void serverErrorTextComesFromItsStringOrIsEmpty() {
        assertEquals("Name and email are required for a booking.", Utils.getServerErrorByCode(context, 2));
        assertEquals("", Utils.getServerErrorByCode(context, 99));
    }

    @Test
    public void countriesAreSortedAndNamedOnce() {
        ArrayList<String> countries = Utils.getAllCountries();
        assertTrue(countries.contains("Portugal"));
        assertEquals(new HashSet<>(countries).size(), countries.size());
        List<String> sorted = new ArrayList<>(countries);
        sorted.sort(null);
        assertEquals(sorted, countries);
    }
}
