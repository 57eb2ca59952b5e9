// Stand-in for the federated-contact class com.ibm.notes.fedcontact.util.EntryListHelper: filters and
// groups contact entries and makes the rows of a contacts view.
package com.ibm.notes.fedcontact.util;

import com.ibm.csi.types.DocumentSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EntryListHelper {
	public interface IEntryFilter {
		boolean beFiltered(Object item);
	}

	public interface IDocumentSummaryCreator {
		DocumentSummary createDocumentSummary(String columnKey, String position, Map<String, Object> map);
	}

	public interface IParentDocumentSummaryCreator {
		DocumentSummary createParentDocumentSummary(String position, String value, int childCount);
	}

	/** The items that the filter keeps. */
	public static List filterList(List list, IEntryFilter filter) {
		List result = new ArrayList();
		for (Object item : list) {
			if (!filter.beFiltered(item))
				result.add(item);
		}
		return result;
	}

	/** The maps grouped by their value of the key, in order of the value. */
	public static Map<String, List> aggregateList(String key, List list) {
		Map<String, List> groups = new TreeMap<String, List>();
		for (Object item : list) {
			Object value = ((Map) item).get(key);
			groups.computeIfAbsent(value == null ? "" : (String) value, v -> new ArrayList()).add(item);
		}
		return groups;
	}

	/** Per group, its parent row ("1", "2", ...) followed by its children's rows ("1.1", "1.2", ...). */
	public static List createDocumentSummaryList(Map<String, List> groups, IParentDocumentSummaryCreator parentCreator, IDocumentSummaryCreator creator) {
		List result = new ArrayList();
		int position = 0;
		for (Map.Entry<String, List> group : groups.entrySet()) {
			position++;
			result.add(parentCreator.createParentDocumentSummary(String.valueOf(position), group.getKey(), group.getValue().size()));
			result.addAll(createDocumentSummaryList(group.getValue(), creator, position + "."));
		}
		return result;
	}

	/** One row per map ("1", "2", ...). */
	public static List createDocumentSummaryList(List list, IDocumentSummaryCreator creator) {
		return createDocumentSummaryList(list, creator, "");
	}

	private static List createDocumentSummaryList(List list, IDocumentSummaryCreator creator, String prefix) {
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			result.add(creator.createDocumentSummary(null, prefix + (i + 1), (Map<String, Object>) list.get(i)));
		}
		return result;
	}
}
