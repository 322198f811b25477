/*
 * Loads the command catalogue from the "raws" asset. loadConfig reads the asset as UTF-8 text, and
 * parseConfig decrypts it with PbeCrypto and parses the result as XML. Each command element
 * becomes a CommandItem with the default number. Each area element collects copies of the commands
 * its commandcode children refer to, and may override their code. Any exception while loading or
 * parsing is logged and gives null, and a null decrypt result also gives null.
 */
package com.calvinor.android.smsapp;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.utils.PbeCrypto;
import com.calvinor.android.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ConfigReader {
	/**
	 * Scans in order and returns copy() of the first item whose id equals the given id, not the
	 * element held in the list; parseConfig then sets the area's code on that returned item. A
	 * null list or no match gives null.
	 */
	private static CommandItem findCommandById(List list, String id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				CommandItem c = (CommandItem) list.get(i);
				if (c.getId().equals(id)) {
					return c.copy();
				}
			}
			return null;
		}
		return null;
	}

	public static List loadConfig(Context context) {
		List list = null;
		AssetManager assetManager = context.getAssets();
		try {
			InputStream is = assetManager.open("raws");
			if (is != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuilder sb = new StringBuilder();
				String line;

				// Lines are joined again with "\n", so the last line gains a newline even if the
				// asset lacked one.
				while ((line = reader.readLine()) != null)
					sb.append(line + "\n");

				is.close();

				String configXML = sb.toString();
				list = parseConfig(context, configXML);
			}
		} catch (Exception e) {
			// One catch covers IO, decryption and XML failures; any of them makes the method
			// return null instead of a partial list.
			Log.e("Config read error", e.getMessage(), e);
		}
		return list;
	}

	private static List parseConfig(Context context, String configXML) throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ParserConfigurationException, SAXException {
		List<AreaGroup> areas = null;
		String defaultNumber = context.getResources().getString(R.string.default_number);
		// The whole asset text is decrypted before any parsing; a null result skips parsing and
		// the method returns null, not an empty list.
		String str = PbeCrypto.decrypt("ConfigReader", configXML);
		if (str != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(new InputSource(new StringReader(str)));

			List<CommandItem> commands = new ArrayList();

			// getElementsByTagName searches the whole document in document order, so command
			// elements at any depth are collected.
			NodeList commandNodes = dom.getElementsByTagName("command");

			for (int i = 0; i < commandNodes.getLength(); i++) {
				Element command = (Element) commandNodes.item(i);
				String id = command.getAttribute("id");

				// Only the first title, subtitle and defaultcode child is read; if one is missing,
				// item(0) is null and the dereference below throws, ending the whole parse in
				// loadConfig's catch.
				Element title = (Element) command.getElementsByTagName("title").item(0);
				Element subtitle = (Element) command.getElementsByTagName("subtitle").item(0);
				Element code = (Element) command.getElementsByTagName("defaultcode").item(0);

				// The text is the value of the first child node only.
				String sTitle = title.getChildNodes().item(0).getNodeValue();
				String sSubTitle = subtitle.getChildNodes().item(0).getNodeValue();
				String sCode = code.getChildNodes().item(0).getNodeValue();

				CommandItem c = new CommandItem();
				c.setId(id);
				c.setTitle(sTitle);
				c.setSubTitle(sSubTitle);
				c.setCommand(sCode);
				// Every catalogue command gets the default_number string; areas can change only
				// the code, not the number.
				c.setNumber(defaultNumber);
				commands.add(c);
			}

			NodeList areaNodes = dom.getElementsByTagName("area");

			areas = new ArrayList();
			for (int i = 0; i < areaNodes.getLength(); i++) {
				Element area = (Element) areaNodes.item(i);

				String areaName = area.getAttribute("name");

				AreaGroup group = new AreaGroup();
				group.setAreaName(areaName);

				NodeList codeList = area.getElementsByTagName("commandcode");

				List areaCommands = new ArrayList();

				for (int j = 0; j < codeList.getLength(); j++) {
					Element ceNode = (Element) codeList.item(j);

					String refId = ceNode.getAttribute("for");

					// getAttribute returns "" for a missing attribute, so commandcode elements
					// without "for" are skipped.
					if (!StringUtils.isEmpty(refId)) {
						CommandItem ref = findCommandById(commands, refId);
						// An empty commandcode element has no child, so item(0) is null and the
						// exception is swallowed, keeping the catalogue code. An unknown id leaves
						// ref null and the resulting exception is swallowed too. For example,
						// command "a" with defaultcode "X" and area text "Y" gives code "Y", while
						// empty area text leaves "X".
						try {
							String newCode = ceNode.getChildNodes().item(0).getNodeValue();
							if (!StringUtils.isEmpty(newCode)) {
								ref.setCommand(newCode);
							}
						} catch (Exception e) {
						}
						// Ids with no matching command are left out of the area.
						if (ref != null) {
							areaCommands.add(ref);
						}
					}
				}
				group.setCommands(areaCommands);

				areas.add(group);
			}
		}

		return areas;
	}
}
