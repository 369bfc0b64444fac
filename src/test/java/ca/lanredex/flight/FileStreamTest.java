/*
 * Checks the native file streams: a bare name is read from the app's assets, a path under the data
 * directory from a file, and the static helpers list, test, delete and measure files.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.FlAndroidNativeBasicFileStream.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileStreamTest
{
	private String dir;

	@Before
	public void launch()
	{
		TestApp.Launch();
		dir = FlAndroidApp.GetAbsDataDir();
	}

	@Test
	public void streamsReadAssetsAndWriteFilesUnderTheDataDir()
	{
		// digits.txt is ten bytes long, and its first three read as "012".
		FlAndroidNativeBasicFileStream asset = Create("digits.txt");
		assertTrue(asset instanceof FlAssetBasicFileStream);
		assertTrue(asset.Open(0));
		assertEquals(10, asset.GetSize());
		assertEquals("012", Read(asset, 3));
		assertEquals(3, asset.GetCurPos());
		asset.Close();
		assertFalse(asset.IsOpen());

		FlAndroidNativeBasicFileStream file = Create(dir + "/save.bin");
		assertTrue(file instanceof FlFileBasicFileStream);
		// Open mode 1 writes, 2 appends and 0 reads, as the tests below show.
		assertTrue(file.Open(1));
		assertEquals(3, file.Write("abc".getBytes(), 0, 3));
		file.Close();
		assertTrue(FileExists(dir + "/save.bin"));
		assertTrue(IsDirectory(dir));
		assertArrayEquals(new String[] { "save.bin" }, ListFiles(dir));
		assertTrue(FileDelete(dir + "/save.bin"));
		assertFalse(FileExists(dir + "/save.bin"));
		ShadowStatFs.registerStats(dir, 100, 10, 10);
		// With 10 free and 10 available blocks registered, the free space is 10 times the shadow's
		// block size.
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, GetFreeSpace());
	}

	@Test
	public void assetSeeksFromStartBackFromEndAndRelativeAndIsNotWritten()
	{
		FlAndroidNativeBasicFileStream asset = Create("digits.txt");
		asset.Open(0);
		// Origin 0 counts from the start, 1 back from the end and 2 from the current position: 2
		// reads "2", 10 less 3 reads "7", then 8 plus 1 reads "9".
		assertTrue(asset.Seek(2, 0));
		assertEquals("2", Read(asset, 1));
		assertTrue(asset.Seek(3, 1));
		assertEquals("7", Read(asset, 1));
		assertTrue(asset.Seek(1, 2));
		assertEquals("9", Read(asset, 1));
		assertEquals(10, asset.GetCurPos());
		// An asset cannot be written, so Write gives -1.
		assertEquals(-1, asset.Write(new byte[1], 0, 1));
		asset.Close();
	}

	@Test
	public void fileWritesAppendsInMode2AndReadsBackToTheEnd()
	{
		FlAndroidNativeBasicFileStream file = Create(dir + "/save.bin");
		file.Open(1);
		file.Write("abc".getBytes(), 0, 3);
		file.Close();
		file.Open(2);
		// Append mode opens at the end of the three bytes written before.
		assertEquals(3, file.GetCurPos());
		file.Write("de".getBytes(), 0, 2);
		file.Close();
		file.Open(0);
		assertEquals("abcde", Read(file, 5));
		assertEquals(-1, file.Read(new byte[1], 0, 1));
		// Origin 1 goes back 2 from the end of five bytes, to position 3, so "de" follows.
		assertTrue(file.Seek(2, 1));
		assertEquals("de", Read(file, 2));
		file.Close();
	}

	@Test
	public void listingsHoldFilesOnlyAndAssetsAreFoundInTheirFolder()
	{
		new File(dir, "sub").mkdir();
		// The listing leaves out the subdirectory just made, so it is empty.
		assertArrayEquals(new String[0], ListFiles(dir));
		assertTrue(Arrays.asList(ListFiles("")).containsAll(Arrays.asList("digits.txt", "second.txt")));
		assertTrue(FileExists("second.txt"));
		// An asset is found only at its own path, not by its name in another folder.
		assertFalse(FileExists("any/second.txt"));
	}

	private static String Read(FlAndroidNativeBasicFileStream stream, int count)
	{
		byte[] buffer = new byte[count];
		return new String(buffer, 0, stream.Read(buffer, 0, count));
	}
}
