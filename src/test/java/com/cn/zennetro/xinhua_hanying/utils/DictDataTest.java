/*
 * Checks that the bundled data reads back through the app's own utilities. It covers a dictionary
 * row found by keyword and decrypted into the JSON the adapters read, the serialized pinyin index,
 * and the AES helpers' string and file round trips. Each test stands alone; the first must
 * initialise AssetsDatabaseManager before getManager can hand out a database.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.PinYinSerializableModel;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.Pinyin;
import com.cn.zennetro.xinhua_hanying.utils.db.AssetsDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class DictDataTest {

    @Test
    public void bundledEntryDecryptsIntoTheJsonTheAdaptersRead() {
        AssetsDatabaseManager.initManager(MyApplication.getInstance());
        // The keyword table is joined to maindict on refid, with 你 bound as a parameter; the
        // cursor's column 0 is the refid and column 1 the stored content.
        Cursor cursor = AssetsDatabaseManager.getManager().getDatabase("zennetro.db").rawQuery(
                "SELECT m.refid, m.content FROM cnentrys cn JOIN maindict m ON cn.refid = m.refid WHERE cn.keyword = ?",
                new String[]{"你"});
        assertTrue(cursor.moveToFirst());
        assertEquals("lAZxdJjg", cursor.getString(0));
        // The content column holds hex text, so it is decoded to bytes first and then decrypted,
        // with the row's refid passed as the first argument.
        String json = CommonContentStringUtils.decryptWithDes(cursor.getString(0), HexUtil.decodeHex(cursor.getString(1)));
        // The plaintext is a JSON array, and its first object carries keyword, pinyin and content.
        JSONObject entry = JSON.parseArray(json).getJSONObject(0);
        assertEquals("你", entry.getString("keyword"));
        assertEquals("nǐ", entry.getString("pinyin"));
        assertEquals("you (singular)", entry.getString("content"));
    }

    @Test
    public void indexAssetReadsBackIntoItsModel() throws Exception {
        // The object is read from the asset stream, and the cast fails if the asset holds another
        // type.
        PinYinSerializableModel model = (PinYinSerializableModel) SerializableUtils.readSerializable(
                MyApplication.getInstance().getAssets().open("pinyin.index"));
        // get() throws if no group has the text N.
        Pinyin n = model.getPinyins().stream().filter(p -> p.getTxt().equals("N")).findFirst().get();
        assertEquals("ni", n.getYinJies().get(0).getTxt());
        assertEquals("ni3", n.getYinJies().get(0).getCats().get(0).getQtxt());
        assertEquals("lAZxdJjg", n.getYinJies().get(0).getCats().get(0).getWords().get(0).getId());
    }

    @Test
    public void aesHexAndFileRoundTripsGiveTheOriginalBack() throws Exception {
        assertEquals("你好 hello", AESUtil.decryptHex("key", AESUtil.encryptHex("key", "你好 hello")));
        File dir = MyApplication.getInstance().getCacheDir();
        File plain = new File(dir, "plain.txt");
        Files.write(plain.toPath(), "你好 hello".getBytes(StandardCharsets.UTF_8));
        // The file returned by encryptFile goes straight into decryptFile with the same key, so
        // only the final file's text is compared with the original.
        File opened = AESUtil.decryptFile(AESUtil.encryptFile(plain, "/sealed", dir.getPath(), "key"), "/opened", dir.getPath(), "key");
        assertEquals("你好 hello", new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
    }
}
