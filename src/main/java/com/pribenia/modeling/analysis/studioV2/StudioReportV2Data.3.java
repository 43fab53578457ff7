package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudioReportV2Data {

    /*
     * Compute the contain for each cell of the matrix
     */
    private static void computeValueForEachCell (MegaRoot root, List<ReportCell> theReportCellsTab,
                                                 List<ReportMatrixRowOrColumn> theRowTab, List<ReportMatrixRowOrColumn> theColTab,
                                                 List<RowAndColumnItem> theRowItemTab, List<RowAndColumnItem> theColItemTab,
                                                 int iRowItem, int iColItem) {
        // loop counters
        int k;

        int index, index1, index2;
        int test_indexRowAxis = 0;
        int test_indexColAxis = 0;

        ErrorLogFormater el = new ErrorLogFormater();
        el.openSession(root);

        // loop over the rows
        for (k = 0; k < theRowTab.size(); k++) {
            ReportMatrixRowOrColumn uneLigneOuColonne = theRowTab.get(k);
            int iKeyTabSize = uneLigneOuColonne.getSortedKey().size();

            int nbRepeatForNextValue = 1;
            if (theRowTab.size() > 1 && k < theRowTab.size() - 1) {
                for (index1 = k + 1; index1 < theRowTab.size(); index1++) {
                    nbRepeatForNextValue = nbRepeatForNextValue * theRowTab.get(index1).getSortedKey().size();
                }
            }
            index1 = 0; // loop over the compressed values vector
            while (index1 < iRowItem) {
                index2 = 0; // loop over the sorted keys vector
                for (index = 0; index < iKeyTabSize; index++) {
                    String strKey = uneLigneOuColonne.getSortedKey().get(index);
                    List<MegaObject> aobjCourant = uneLigneOuColonne.getRowOrColObject().get(strKey);
                    for (int l = 0; l < nbRepeatForNextValue; l++) {
                        theRowItemTab.get(index1).updateItem(new ArrayList<>(aobjCourant));
                        theRowItemTab.get(index1).addKeyAndSpan(strKey, 1);
                        index1++;
                    }
                }
            }
        }

        // loop over the columns
        for (k = 0; k < theColTab.size(); k++){
            // Get axes
            ReportMatrixRowOrColumn uneLigneOuColonne = theColTab.get(k);

            //get the size of the table with keys
            int iKeyTabSize = uneLigneOuColonne.getSortedKey().size();

            int nbRepeatForNextValue = 1;
            if (theColTab.size() > 1 && k < theColTab.size() - 1) {
                for (index1 = k + 1; index1 < theColTab.size(); index1++) {
                    nbRepeatForNextValue = nbRepeatForNextValue * theColTab.get(index1).getSortedKey().size();
                }
            }

            //loop over the compressed values vector
            index1 = 0;
            while (index1 < iColItem) {
                // loop over the loaded values
                index2 = 0;
                for (index = 0; index < iKeyTabSize; index++) {
                    String strKey = uneLigneOuColonne.getSortedKey().get(index);
                    List<MegaObject> aobjCourant = uneLigneOuColonne.getRowOrColObject().get(strKey);
                    for (int l = 0; l < nbRepeatForNextValue; l++) {
                        for (int m = 0; m < theReportCellsTab.size(); m++) {
                            theColItemTab.get(index1).updateItem(new ArrayList<>(aobjCourant));
                            theColItemTab.get(index1).setReportCell(theReportCellsTab.get(m));
                            theColItemTab.get(index1).addKeyAndSpan(strKey, 1);
                            index1++;
                        }
                    }
                }
            }
        }
        el.closeSession();
    }

    /*
     * Compute the number of cell to get same label at each key level.
     */
    private static void getSpans (List<RowAndColumnItem> theRowItemTab, List<RowAndColumnItem> theColItemTab, int iRowItem, int iColItem, int iRowTab, int iColTab) {
        // loop counters
        int index, index1, index2;

        // spans
        int nSpan;

        // previous, current, next key
        String strPrecKey, strCourKey, strNextKey, strNewStartPrecKey;

        Map<String, Integer> mapSpan = null;

        // loop over the row groups
        for (index = 0; index < iRowTab; index++) {
            // Remove previous key and span map
            mapSpan = new HashMap<>();
// compute nb for each label
            // loop on all keys
            nSpan = 1;
            for (index1 = 0; index1 < iRowItem; index1++) {
                // current key
                strPrecKey = "";
                strNewStartPrecKey = "";
                strCourKey = theRowItemTab.get(index1).getKeyAndSpan(index).m_strKey;

                // get previous key if index > 0
                if (index > 0) {
                    strPrecKey = theRowItemTab.get(index1).getKeyAndSpan(index - 1).m_strKey;
                }

                // next key
                strNextKey = "novalue";
                if (index1 < iRowItem - 1) {
                    strNextKey = theRowItemTab.get(index1 + 1).getKeyAndSpan(index).m_strKey;
                    if (index > 0) {
                        strNewStartPrecKey = theRowItemTab.get(index1+1).getKeyAndSpan(index-1).m_strKey;
                    }
                }

                // same key and same parent: need continue to merge
                if (strCourKey.equals(strNextKey) && strPrecKey.equals(strNewStartPrecKey)) {
                    nSpan = nSpan + 1;
                } else {
                    // finish merge and add every element of the span to the map
                    int iStart = index1 - nSpan + 1;
                        for (index2 = 0; index2 < nSpan; index2++) {
                            // different span for duplicated key at different row
                            // key is row_key
                            mapSpan.put(iStart + index2 + "_" + strCourKey, nSpan);
                        }
                        // fill the last row with correcponding span
                        theRowItemTab.get(index1).getKeyAndSpan(index).m_iSpan = nSpan;

                    nSpan = 1;
                }
            }

            // fill spans in last level object
            for (index1 = 0; index1 < iRowItem; index1++) {
                // get span for the row_key
                int span = mapSpan.get(index1 + "_" + theRowItemTab.get(index1).getKeyAndSpan(index).m_strKey);
                // find span from key and set the value to the row item key value
                theRowItemTab.get(index1).getKeyAndSpan(index).m_iSpan = span;
            }
        }

        // loop over the column groups
        for (index = 0; index < iColTab; index++) {
            // Remove previous key and span map
            mapSpan = new HashMap<>();
// compute nb for each label
            // loop on all keys
            nSpan = 1;
            for (index1 = 0; index1 < iColItem; index1++) {
                // current key
                strPrecKey = "";
                strNewStartPrecKey = "";
                strCourKey = theColItemTab.get(index1).getKeyAndSpan(index).m_strKey;

                // get previous key if index > 0
                if (index > 0) {
                    strPrecKey = theColItemTab.get(index1).getKeyAndSpan(index - 1).m_strKey;
                }

                // next key
                strNextKey = "novalue";
                if (index1 < iColItem - 1) {
                    strNextKey = theColItemTab.get(index1 + 1).getKeyAndSpan(index).m_strKey;
                    if (index > 0) {
                        strNewStartPrecKey = theColItemTab.get(index1+1).getKeyAndSpan(index-1).m_strKey;
                    }
                }

                // same key and same parent: need continue to merge
                if (strCourKey.equals(strNextKey) && strPrecKey.equals(strNewStartPrecKey)) {
                    nSpan = nSpan + 1;
                } else {
                    // finish merge and add every element of the span to the map
                    int iStart = index1 - nSpan + 1;
                        for (index2 = 0; index2 < nSpan; index2++) {
                            mapSpan.put(iStart + index2 + "_" + strCourKey, nSpan);
                        }
                        // fill the last column with correcponding span
                        theColItemTab.get(index1).getKeyAndSpan(index).m_iSpan = nSpan;

                    nSpan = 1;
                }
            }

            // fill spans in last level object
            for (index1 = 0; index1 < iColItem; index1++) {
                int span = mapSpan.get(index1 + "_" + theColItemTab.get(index1).getKeyAndSpan(index).m_strKey);
                theColItemTab.get(index1).getKeyAndSpan(index).m_iSpan = span;
            }
        }
    }

    private static void getCommonObjects (List<RowAndColumnItem> theRowItemTab,
                                          List<RowAndColumnItem> theColItemTab,
                                          int iRowItem, int iColItem) {
        int index;
        for (index = 0; index < iRowItem; index++) {
            // loop over the row_or_colum list to compute commonObject per item
            theRowItemTab.get(index).findCommonObjects();
        }
        //loop over the column items
        for (index = 0; index < iColItem; index++) {
            theColItemTab.get(index).findCommonObjects();
        }

    }


    /*
     * Vector of KeyAndSpan contains the same length of key depth
     */
    public static class KeyAndSpan {
        public String m_strKey;
        public int m_iSpan;
        public KeyAndSpan(String str, int i) {
            m_strKey = str;
            m_iSpan = i;
        }
    }

    public static class RowAndColumnItem {
        private List<List<MegaObject>> m_lAbstractObjets = new ArrayList<>();
        private List<MegaObject> m_lCommonAbstractObjets = new ArrayList<>();
        private ReportCell m_jvobjMatrixCell = null;

        private List<KeyAndSpan> m_lKeyAndSpan = new ArrayList<>();

        public void addKeyAndSpan(String key, int span) {
            m_lKeyAndSpan.add(new KeyAndSpan(key, span));
        }

        public KeyAndSpan getKeyAndSpan(int key) {
            return m_lKeyAndSpan.get(key);
        }

        public List<MegaObject> getCommonAbstractObjets() {
            return m_lCommonAbstractObjets;
        }

        public ReportCell getReportCell() {
            return m_jvobjMatrixCell;
        }

        public void updateItem(List<MegaObject> objetAbstractions) {
            if (objetAbstractions != null) {
                m_lAbstractObjets.add(objetAbstractions);
            }
        }

        public ReportCell setReportCell(ReportCell reportCell) {
            m_jvobjMatrixCell = reportCell;
            return reportCell;
        }

        // Keeps in the first list only the objects found in every list
        public void findCommonObjects() {
            int nbN = m_lAbstractObjets.size();
            if (nbN > 1) {
                for (int i = 1; i < nbN; i++) {
                    // look for common objects between N and N-1
                    m_lAbstractObjets.get(0).retainAll(m_lAbstractObjets.get(i));
                }
            }
            if (nbN > 0) {
                m_lCommonAbstractObjets = m_lAbstractObjets.get(0);
            }
        }

    }

    private static Double computeValueForArray(Double[] numberList, String selectedValue) {
        double sum = 0;

        Arrays.sort(numberList);

        int arraySize = numberList.length;
        if (arraySize != 0) {
            switch (selectedValue) {
                case "A":
                    for (int index = 0; index < arraySize; index++) {
                        sum += numberList[index];
                    }
                    sum = sum / arraySize;
                    break;
                case "S":
                default:
                    for (int index = 0; index < arraySize; index++) {
                        sum += numberList[index];
                    }
                    break;
                case "Min":
                    sum = numberList[0];
                    break;
                case "Max":
                    sum = numberList[arraySize-1];
                    break;
                case "C":
                    sum = numberList.length;
                    break;
                case "Med":
                    if (numberList.length%2 == 0) {
                        sum = (numberList[numberList.length/2]+numberList[numberList.length/2-1])/2;
                    } else {
                        sum = numberList[numberList.length/2];
                    }
            }
        }
        return sum;
    }

}
