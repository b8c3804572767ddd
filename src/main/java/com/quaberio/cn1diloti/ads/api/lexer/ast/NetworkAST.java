/*
 * Turns one parsed network name and its type list into a Network object by reflection.
 * calcAdNetwork gathers the ad types into an ordered map, loads <Name>Network from a subpackage
 * named after the lowercased network, then adds one <Name><Type>Network sub-network per type.
 * addTypeList must run before dump or calcAdNetwork, and the parser calls it in both branches.
 */
package com.quaberio.cn1diloti.ads.api.lexer.ast;

import com.quaberio.cn1diloti.ads.AdType;
import com.quaberio.cn1diloti.ads.manager.network.Network;
import com.quaberio.cn1diloti.ads.manager.network.SubNetwork;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class NetworkAST extends AbstractAST implements AST {
	private final String network;
	private ListAST typeList;

	public NetworkAST(String network) {
		this.network = network;
	}

	public void addTypeList(ListAST typeList) {
		this.typeList = typeList;
	}

	@Override
	public AST dump(int level) {
		dump(level, network);
		typeList.dump(level + 1);
		return this;
	}

	@Override
	public Network calcAdNetwork() throws IOException {
		final String camelNetwork = camelCase(network);
		final Map<AdType, Boolean> adTypes = new LinkedHashMap<AdType, Boolean>();

		// Explicit types map to true and AllTypesAST entries to false; the LinkedHashMap keeps the
		// order in which they were added.
		typeList.collectAdTypes(adTypes);

		final Map<String, Boolean> camelTypes = new LinkedHashMap<String, Boolean>();

		for (Entry<AdType, Boolean> entry : adTypes.entrySet()) {
			camelTypes.put(camelCase(entry.getKey().name()), entry.getValue());
		}

		// Takes Network's package name without the "package " prefix; for example, network "AdMob"
		// gives <that package>.admob and the class AdmobNetwork.
		String pckg = Network.class.getPackage().toString().replaceFirst("^package ", "")
			+ "." + network.toLowerCase();

		// Resolve <Name>Network and its per-type <Name><Type>Network classes by reflection.
		try {
			Class<?> networkClass = Class.forName(
				pckg + "." + camelNetwork + "Network");

			Network network = networkClass.asSubclass(Network.class).newInstance();

			for (Entry<String, Boolean> entry : camelTypes.entrySet()) {
				String camelType = entry.getKey();
				boolean explicit = entry.getValue();
				try {
					Class<?> subNetworkClass = Class.forName(
						pckg + "." + camelNetwork + camelType + "Network");
					// The sub-network class must have a public constructor whose only parameter is
					// exactly the network class.
					Constructor<?> constructor = subNetworkClass.getConstructor(networkClass);
					SubNetwork subNetwork = (SubNetwork) constructor.newInstance(network);
					network.addSubNetwork(subNetwork);
				} catch (ClassNotFoundException cnfe) {
					// A missing class fails the whole call, as an IOException, only for an
					// explicitly named type; types implied by AllTypesAST are logged and skipped.
					if (explicit) {
						throw (ClassNotFoundException) cnfe.fillInStackTrace();
					} else {
						System.err.println(cnfe.getMessage() + " :: " + camelNetwork + ", " + camelType);
						System.err.println("continuing since not explicitly defined");
					}
				}
			}

			return network;
		} catch (IllegalAccessException iae) {
			throw new IOException(iae);
		} catch (InstantiationException ie) {
			throw new IOException(ie);
		} catch (ClassNotFoundException cnfe) {
			throw new IOException(cnfe);
		} catch (NoSuchMethodException nsme) {
			throw new IOException(nsme);
		} catch (InvocationTargetException ite) {
			throw new IOException(ite);
		}
	}

	private static String camelCase(String str) {
		// Upper-cases the first character and lower-cases the rest, so "BANNER" gives "Banner";
		// the input must be non-empty.
		return Character.toString(str.charAt(0)).toUpperCase() + str.substring(1).toLowerCase();
	}
}
