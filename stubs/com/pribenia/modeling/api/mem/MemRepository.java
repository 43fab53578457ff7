// Stand-in for the host program's API: the in-memory repository, loaded from one or more JSON data files.
package com.pribenia.modeling.api.mem;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class MemRepository {
	static final String HEXA_ID = "H20000000550";
	static final String ABS_ID = "310000000D00";
	static final String NAME = "210000000900";
	static final String SHORT_NAME = "Z20000000D60";
	static final String GUI_NAME = "hXFYOdOKsC00";
	static final String GUI_TITLE = "7bA3FqW(h450";
	static final String ORDER = "410000000H00";
	static final String OBJECT_FACTORY = "wQjFw3qYoyA0";
	static final String METACLASS = "P20000000c10";

	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz()";
	private static final Pattern HEX = Pattern.compile("[0-9A-Fa-f]{16}");
	private static final Pattern ID_FORM = Pattern.compile("~[0-9A-Za-z()]{12}(\\[.*)?|[0-9A-Za-z()]{12}");
	private static final Pattern SELECT_ALL = Pattern.compile("(?i)select\\s+(~[0-9A-Za-z()]{12}(\\[[^\\]]*\\])?)");
	private static final Map<String, String> ALIASES = new HashMap<>();
	static {
		ALIASES.put("Name", NAME);
		ALIASES.put("name", NAME);
		ALIASES.put("ShortName", SHORT_NAME);
		ALIASES.put("GuiName", GUI_NAME);
		ALIASES.put("Order", ORDER);
		ALIASES.put("order", ORDER);
		ALIASES.put("MetaClass", METACLASS);
	}

	private static MemRepository s_current;
	private static MemCom s_context;

	final Map<String, Node> m_nodes = new LinkedHashMap<>();
	private final Map<String, String> m_hexToId = new HashMap<>();
	private final Map<String, String> m_idToHex = new HashMap<>();
	private final Map<String, Set<String>> m_supers = new HashMap<>();
	final Map<String, String> m_propTypes = new HashMap<>();
	private final Map<String, List<String>> m_queries = new HashMap<>();
	private final Map<String, String> m_texts = new HashMap<>();
	private final Map<String, Map<String, String>> m_options = new HashMap<>();
	private final Map<String, Map<String, String>> m_parameters = new HashMap<>();
	private final Map<String, Map<String, String>> m_attributeValues = new HashMap<>();
	private final Map<String, String> m_currentIds = new HashMap<>();
	private final Map<String, String> m_paths = new HashMap<>();
	String m_language = "en";
	private long m_idCounter = System.nanoTime() & 0xFFFFFFFFFFFFL;
	private final MemRoot m_root = new MemRoot(this);
	private final MemEnv m_env = new MemEnv(this);

	static final class Node {
		final String id;
		String classId;
		String name;
		Map<String, Object> props = new HashMap<>();
		final Map<String, List<Link>> links = new LinkedHashMap<>();
		Link link; // set when the node stands for a link (getRelationship)
		Object macro; // the Java object made from a "java:" _ObjectFactory

		Node(String pId) {
			id = pId;
		}
	}

	static final class Link {
		final Node from;
		final Node to;
		final Map<String, Object> props;
		Node node;

		Link(Node pFrom, Node pTo, Map<String, Object> pProps) {
			from = pFrom;
			to = pTo;
			props = pProps;
		}
	}

	/** Loads and merges the data files (later files add to and override earlier ones), and makes the result the current repository. */
	public static MemRepository load(String... pFiles) throws IOException {
		MemRepository lRepository = new MemRepository();
		ObjectMapper lMapper = new ObjectMapper();
		for (String lFile : pFiles)
			lRepository.read(lMapper.readTree(new File(lFile)));
		s_current = lRepository;
		return lRepository;
	}

	/** The last loaded repository. */
	public static MemRepository current() {
		return s_current;
	}

	public MegaRoot root() {
		return m_root;
	}

	MemEnv env() {
		return m_env;
	}

	static void setContext(MemCom pContext) {
		s_context = pContext;
	}

	static MemCom context() {
		return s_context;
	}

	private void read(JsonNode pData) {
		if (pData.has("language"))
			m_language = pData.get("language").getTextValue();
		readStrings(pData.get("paths"), m_paths);
		readStrings(pData.get("current"), m_currentIds);
		readSections(pData.get("options"), m_options);
		readSections(pData.get("parameters"), m_parameters);
		readSections(pData.get("attributeValues"), m_attributeValues);
		for (Iterator<Map.Entry<String, JsonNode>> it = fields(pData.get("propTypes")); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			m_propTypes.put(canon(e.getKey()), e.getValue().getTextValue());
		}
		for (Iterator<Map.Entry<String, JsonNode>> it = fields(pData.get("texts")); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			m_texts.put(canon(e.getKey()), e.getValue().getTextValue());
		}
		for (Iterator<Map.Entry<String, JsonNode>> it = fields(pData.get("metaclasses")); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			Node lClass = node(canon(e.getKey()));
			if (lClass.classId == null)
				lClass.classId = METACLASS;
			if (e.getValue().has("name"))
				lClass.name = e.getValue().get("name").getTextValue();
			for (JsonNode lSuper : list(e.getValue().get("super")))
				m_supers.computeIfAbsent(lClass.id, k -> new LinkedHashSet<>()).add(canon(lSuper.getTextValue()));
		}
		for (JsonNode lObject : list(pData.get("objects"))) {
			Node lNode = node(canon(lObject.get("id").getTextValue()));
			if (lObject.has("class"))
				lNode.classId = canon(lObject.get("class").getTextValue());
			if (lObject.has("name"))
				lNode.name = lObject.get("name").getTextValue();
			if (lObject.has("hex"))
				registerHex(lNode.id, lObject.get("hex").getTextValue());
			readValues(lObject.get("props"), lNode.props);
		}
		for (JsonNode lLink : list(pData.get("links"))) {
			Map<String, Object> lProps = new HashMap<>();
			readValues(lLink.get("props"), lProps);
			Node lFrom = node(canon(lLink.get("from").getTextValue()));
			Node lTo = node(canon(lLink.get("to").getTextValue()));
			link(lFrom, canon(lLink.get("role").getTextValue()), lTo, lProps);
			if (lLink.has("inverse"))
				link(lTo, canon(lLink.get("inverse").getTextValue()), lFrom, lProps);
		}
		for (Iterator<Map.Entry<String, JsonNode>> it = fields(pData.get("queries")); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			List<String> lIds = new ArrayList<>();
			for (JsonNode lId : list(e.getValue()))
				lIds.add(canon(lId.getTextValue()));
			m_queries.put(ID_FORM.matcher(e.getKey()).matches() ? canon(e.getKey()) : e.getKey().trim(), lIds);
		}
		for (String lId : m_nodes.keySet())
			hexOf(lId);
	}

	private static Iterator<Map.Entry<String, JsonNode>> fields(JsonNode pNode) {
		return pNode == null ? new HashMap<String, JsonNode>().entrySet().iterator() : pNode.getFields();
	}

	private static Iterable<JsonNode> list(JsonNode pNode) {
		List<JsonNode> lList = new ArrayList<>();
		if (pNode != null && pNode.isArray())
			pNode.forEach(lList::add);
		else if (pNode != null)
			lList.add(pNode);
		return lList;
	}

	private static void readStrings(JsonNode pNode, Map<String, String> pInto) {
		for (Iterator<Map.Entry<String, JsonNode>> it = fields(pNode); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			pInto.put(e.getKey(), e.getValue().asText());
		}
	}

	private void readSections(JsonNode pNode, Map<String, Map<String, String>> pInto) {
		for (Iterator<Map.Entry<String, JsonNode>> it = fields(pNode); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			String lKey = pInto == m_attributeValues ? canon(e.getKey()) : e.getKey();
			Map<String, String> lSection = pInto.computeIfAbsent(lKey, k -> new HashMap<>());
			readStrings(e.getValue(), lSection);
		}
	}

	private void readValues(JsonNode pNode, Map<String, Object> pInto) {
		for (Iterator<Map.Entry<String, JsonNode>> it = fields(pNode); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			JsonNode v = e.getValue();
			Object lValue = v.isBoolean() ? (Object) v.getBooleanValue()
					: v.isIntegralNumber() ? (Object) v.getIntValue()
					: v.isNumber() ? (Object) v.getDoubleValue()
					: v.isTextual() ? v.getTextValue() : v.isNull() ? null : v.toString();
			if (lValue != null)
				pInto.put(canon(e.getKey()), lValue);
		}
	}

	private Node node(String pId) {
		return m_nodes.computeIfAbsent(pId, Node::new);
	}

	Link link(Node pFrom, String pRole, Node pTo, Map<String, Object> pProps) {
		Link lLink = new Link(pFrom, pTo, pProps);
		pFrom.links.computeIfAbsent(pRole, k -> new ArrayList<>()).add(lLink);
		return lLink;
	}

	/** The 12-character id (or plain name) that an id written in any of the host's forms stands for; null when none. */
	String canon(Object pId) {
		if (pId == null || pId instanceof Number)
			return null;
		if (pId instanceof MemObject)
			return ((MemObject) pId).id();
		if (pId instanceof MegaObject)
			return canon(((MegaObject) pId).getID());
		String s = pId.toString().trim();
		if (s.startsWith("~"))
			return s.length() >= 13 ? s.substring(1, 13) : null;
		if (s.length() == 16 && HEX.matcher(s).matches())
			return m_hexToId.get(s.toUpperCase());
		if (s.isEmpty())
			return null;
		return ALIASES.getOrDefault(s, s);
	}

	private void registerHex(String pId, String pHex) {
		m_idToHex.put(pId, pHex.toUpperCase());
		m_hexToId.put(pHex.toUpperCase(), pId);
	}

	/** The 16-hex-digit form of an id: from the data, else a stable hash of the id. */
	String hexOf(String pId) {
		if (pId == null)
			return "";
		String lHex = m_idToHex.get(pId);
		if (lHex == null) {
			long lHash = 0xcbf29ce484222325L;
			for (char c : pId.toCharArray())
				lHash = (lHash ^ c) * 0x100000001b3L;
			lHex = String.format("%016X", lHash);
			registerHex(pId, lHex);
		}
		return lHex;
	}

	String newId() {
		String lId;
		do {
			long n = ++m_idCounter;
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 10; i++, n >>= 6)
				b.insert(0, ALPHABET.charAt((int) (n & 63)));
			lId = "(" + b + ")";
		} while (m_nodes.containsKey(lId));
		return lId;
	}

	Node newNode(String pClassId) {
		Node lNode = node(newId());
		lNode.classId = pClassId;
		lNode.name = "";
		return lNode;
	}

	Node linkNode(Link pLink) {
		if (pLink.node == null) {
			pLink.node = newNode(null);
			pLink.node.link = pLink;
			pLink.node.props = pLink.props;
		}
		return pLink.node;
	}

	void removeNode(Node pNode) {
		m_nodes.remove(pNode.id);
		for (Node n : m_nodes.values())
			for (List<Link> l : n.links.values())
				l.removeIf(k -> k.to == pNode);
	}

	boolean isA(String pClassId, String pWanted) {
		if (pClassId == null || pWanted == null)
			return false;
		Set<String> lSeen = new HashSet<>();
		ArrayDeque<String> lTodo = new ArrayDeque<>();
		lTodo.add(pClassId);
		while (!lTodo.isEmpty()) {
			String c = lTodo.poll();
			if (c.equals(pWanted))
				return true;
			if (lSeen.add(c))
				lTodo.addAll(m_supers.getOrDefault(c, new HashSet<>()));
		}
		return false;
	}

	MemObject object(Object pId) {
		String lId = canon(pId);
		Node lNode = lId == null ? null : m_nodes.get(lId);
		return lNode != null ? new MemObject(this, lNode, null) : MemObject.missing(this, lId);
	}

	MemObject classObject(String pClassId) {
		if (pClassId == null)
			return MemObject.missing(this, null);
		Node lClass = node(pClassId);
		if (lClass.classId == null)
			lClass.classId = METACLASS;
		return new MemObject(this, lClass, null);
	}

	List<Node> instancesOf(String pClassId) {
		List<Node> lResult = new ArrayList<>();
		if (m_queries.containsKey(pClassId))
			return nodes(m_queries.get(pClassId));
		for (Node n : m_nodes.values())
			if (n.link == null && isA(n.classId, pClassId))
				lResult.add(n);
		return lResult;
	}

	/** A selection: "" is empty, an id is that metaclass (or the query of that id), a query text is answered from the data. */
	List<Node> select(String pQuery) {
		String q = pQuery == null ? "" : pQuery.trim();
		if (q.isEmpty())
			return new ArrayList<>();
		if (m_queries.containsKey(q))
			return nodes(m_queries.get(q));
		if (ID_FORM.matcher(q).matches())
			return new ArrayList<>(); // a selection of a metaclass starts empty: the callers insert into it
		Matcher m = SELECT_ALL.matcher(q);
		if (m.matches())
			return instancesOf(canon(m.group(1)));
		System.err.println("[host] query not in the data, empty result: " + q);
		return new ArrayList<>();
	}

	private List<Node> nodes(List<String> pIds) {
		List<Node> lResult = new ArrayList<>();
		for (String lId : pIds)
			if (m_nodes.containsKey(lId))
				lResult.add(m_nodes.get(lId));
		return lResult;
	}

	Object callMacro(Node pNode, String pName, Object[] pArgs) {
		Object lFactory = pNode.props.get(OBJECT_FACTORY);
		if (!(lFactory instanceof String) || !((String) lFactory).startsWith("java:"))
			return null;
		if (pNode.macro == null) {
			String lClass = ((String) lFactory).substring(5).replace('/', '.');
			try {
				pNode.macro = Class.forName(lClass).getConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("macro class " + lClass + " cannot be made", e);
			}
		}
		return MemCom.callByName(pNode.macro, pName, pArgs);
	}

	/** The text of a resource (code template, name): the data's texts, else the object's name, else the bracketed name of the id. */
	public String resourceText(Object pIdOrObject) {
		String lId = canon(pIdOrObject);
		if (lId != null && m_texts.containsKey(lId))
			return m_texts.get(lId);
		if (lId != null && m_nodes.containsKey(lId) && m_nodes.get(lId).name != null)
			return m_nodes.get(lId).name;
		String s = pIdOrObject == null ? "" : pIdOrObject.toString();
		int lStart = s.indexOf('[');
		if (lStart < 0)
			return "";
		int lEnd = s.indexOf(']', lStart);
		return s.substring(lStart + 1, lEnd < 0 ? s.length() : lEnd);
	}

	String text(String pKey) {
		return m_texts.get(pKey);
	}

	String option(String pSection, String pKey) {
		return m_options.getOrDefault(pSection, new HashMap<>()).getOrDefault(pKey, "");
	}

	String parameter(String pSection, String pKey) {
		return m_parameters.getOrDefault(pSection, new HashMap<>()).getOrDefault(pKey, "");
	}

	String currentId(String pWhat) {
		return canon(m_currentIds.get(pWhat));
	}

	String path(String pWhat) {
		return m_paths.getOrDefault(pWhat, System.getProperty("java.io.tmpdir"));
	}

	MemObject attributeValue(String pAttributeId, Object pInternal) {
		String lId = m_attributeValues.getOrDefault(pAttributeId, new HashMap<>()).get(String.valueOf(pInternal));
		return object(lId);
	}

	static Date parseDate(String pText) {
		for (String lFormat : new String[] { "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(lFormat).parse(pText);
			} catch (ParseException e) {
				// next format
			}
		}
		return null;
	}
}
