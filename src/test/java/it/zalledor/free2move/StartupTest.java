/*
 * Follows the app from its launcher screen through terms, splash, city choice and version check,
 * using AppChain. Tests that need other registry contents pass AppChain a directory from data(),
 * which copies DataServer.DATA_DIR into a temporary folder and rewrites cities.json through an
 * Edit lambda. The TemporaryFolder rule deletes those copies after each test.
 */
package it.zalledor.free2move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.map.AppState;
import app.map.UpdateDialogFragment;
import it.zalledor.free2move.park.ParkHome;
import it.zalledor.temporealeataf.R;
import server.DataServer;

/** The startup chain from the launcher: terms, the registry, the city choice, the version check and the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void termsAcceptedOnFirstStartAreSkippedOnTheNext() throws Exception {
		try (AppChain chain = new AppChain()) {
			// On a first launch the terms screen comes up, and its confirm button stays disabled
			// until the accept control is clicked.
			Activity terms = chain.launch();
			assertTrue(terms instanceof TermOfUse);
			assertTrue(!terms.findViewById(R.id.term_of_use__confirm_btn).isEnabled());
			terms.findViewById(R.id.term_of_use__accept).performClick();
			terms.findViewById(R.id.term_of_use__confirm_btn).performClick();
			assertTrue(chain.next(5000) instanceof SplashScreen);

			// On the second launch the terms screen finishes at once and the splash follows, since
			// the acceptance was kept.
			Activity again = chain.launch();
			assertTrue(again.isFinishing());
			assertTrue(chain.next(5000) instanceof SplashScreen);
		}
	}

	@Test
	public void registryLoadedAndTheSecondCityChosen() throws Exception {
		try (AppChain chain = new AppChain()) {
			// The second choice in the city list is Prato, one of the registry's two cities, and
			// the action bar subtitle shows it.
			Activity home = chain.home(1);
			assertTrue(home instanceof Home);
			assertEquals(2, AppState.getInstance(home).cities.size());
			assertEquals("Prato", AppState.getInstance(home).getCurrentCity().name);
			assertEquals("Prato", ((Home) home).getSupportActionBar().getSubtitle().toString());
		}
	}

	@Test
	public void theGoOnLinkOnAFirstRunKeepsTheSplashUnderTheCityChoice() throws Exception {
		try (AppChain chain = new AppChain()) {
			List<Boolean> finishing = new ArrayList<Boolean>();
			// terms, splash, city dialog: each screen is still there while it is shown
			assertTrue(chain.home(0, (root, owner) -> finishing.add(owner.isFinishing())) instanceof Home);
			// Three screens reach the callback and none of them is finishing when it is captured.
			assertEquals(Arrays.asList(false, false, false), finishing);
		}
	}

	@Test
	public void newerVersionCodeOpensTheUpdateDialogAndNoHome() throws Exception {
		// The edit writes "99" into field v of the first pp entry of the first ss entry of the
		// first city; the app takes it as a newer version, so home returns null.
		try (AppChain chain = new AppChain(data(folder, cities -> cities.getJSONObject(0).getJSONArray("ss").getJSONObject(0)
				.getJSONArray("pp").getJSONObject(0).put("v", "99")))) {
			assertNull(chain.home(0));
			// The update dialog is on the splash activity, with its own class name as tag.
			UpdateDialogFragment update = (UpdateDialogFragment) ((FragmentActivity) chain.splash)
					.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getName());
			assertTrue(update.getDialog().isShowing());
		}
	}

	@Test
	public void aCityWithOneFeatureOpensItDirectly() throws Exception {
		try (AppChain chain = new AppChain(data(folder, cities -> {
			// Keeps only the second city's services whose sn contains Park, then removes the first
			// city, so the registry holds a single city whose only feature is parks.
			JSONObject city = cities.getJSONObject(1);
			JSONArray parks = new JSONArray();
			for (int i = 0; i < city.getJSONArray("ss").length(); i++)
				if (city.getJSONArray("ss").getJSONObject(i).getString("sn").contains("Park"))
					parks.put(city.getJSONArray("ss").getJSONObject(i));
			city.put("ss", parks);
			cities.remove(0);
		}))) {
			// With one feature, startup opens ParkHome in place of Home.
			assertTrue(chain.home(0) instanceof ParkHome);
		}
	}

	interface Edit {
		void apply(JSONArray cities) throws Exception;
	}

	/** A copy of the stand-in's data with the registry edited. */
	static File data(TemporaryFolder folder, Edit edit) throws Exception {
		File dir = folder.newFolder();
		// Every file of the data directory is copied, so only cities.json differs from the
		// original data.
		for (File f : new File(DataServer.DATA_DIR).listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		Path cities = new File(dir, "cities.json").toPath();
		JSONArray registry = new JSONArray(new String(Files.readAllBytes(cities), "UTF-8"));
		edit.apply(registry);
		// The edited registry is written back over the copied cities.json.
		Files.write(cities, registry.toString().getBytes("UTF-8"));
		return dir;
	}
}
