// Stand-in for the small HTML parser class module the providers use (minihtmlparser), written from its callers for this project.
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;
import java.util.Set;

public class minihtmlparser extends B4AClass.ImplB4AClass {
    private static final Set<String> VOID_TAGS = Set.of("img", "br", "meta", "input", "link", "hr");

    public static class _htmlnode {
        public boolean IsInitialized;
        public String Name;
        public List Children;
        public List Attributes;

        public void Initialize() {
            IsInitialized = true;
            Name = "";
            Children = new List();
            Children.Initialize();
            Attributes = new List();
            Attributes.Initialize();
        }

        @Override
        public String toString() {
            return IsInitialized ? "[Name=" + Name + ", Attributes=" + Attributes.getObject() + ", Children=" + Children.getSize() + "]" : "[IsInitialized=false]";
        }
    }

    public static class _htmlattribute {
        public boolean IsInitialized;
        public String Key;
        public String Value;

        public void Initialize() {
            IsInitialized = true;
            Key = "";
            Value = "";
        }

        @Override
        public String toString() {
            return Key + "=" + Value;
        }
    }

    public String _initialize(BA _ba) {
        ba = _ba;
        return "";
    }

    /** Builds the tree: the root's children are the top-level nodes; text is a "text" node with a "value" attribute. */
    public _htmlnode _parse(String html) {
        _htmlnode root = node("root");
        ArrayList<_htmlnode> stack = new ArrayList<_htmlnode>();
        stack.add(root);
        int n = html.length(), i = 0;
        while (i < n) {
            int lt = nextTag(html, i);
            _htmlnode parent = stack.get(stack.size() - 1);
            if (lt > i) {
                String text = html.substring(i, lt);
                if (!text.trim().isEmpty())
                    addText(parent, text);
                else if (lt < n && Character.isLetter(html.charAt(lt + 1)))
                    addText(parent, " ");
            }
            if (lt >= n)
                break;
            char c = html.charAt(lt + 1);
            if (html.startsWith("<!--", lt)) {
                int e = html.indexOf("-->", lt + 4);
                i = e < 0 ? n : e + 3;
            } else if (c == '!' || c == '?') {
                int e = html.indexOf('>', lt);
                i = e < 0 ? n : e + 1;
            } else if (c == '/') {
                int e = html.indexOf('>', lt);
                i = e < 0 ? n : e + 1;
                String name = html.substring(lt + 2, e < 0 ? n : e).trim();
                for (int k = stack.size() - 1; k > 0; k--) {
                    if (stack.get(k).Name.equalsIgnoreCase(name)) {
                        while (stack.size() > k)
                            stack.remove(stack.size() - 1);
                        break;
                    }
                }
            } else {
                i = openTag(html, lt + 1, parent, stack);
            }
        }
        return root;
    }

    /** Index of the next '<' that starts a tag, comment or declaration, else the length. */
    private static int nextTag(String html, int from) {
        int n = html.length();
        for (int i = html.indexOf('<', from); i >= 0 && i + 1 < n; i = html.indexOf('<', i + 1)) {
            char c = html.charAt(i + 1);
            if (Character.isLetter(c) || c == '/' || c == '!' || c == '?')
                return i;
        }
        return n;
    }

    /** Reads a start tag beginning at the name; returns the index after it (and after the raw content of script/style). */
    private int openTag(String html, int i, _htmlnode parent, ArrayList<_htmlnode> stack) {
        int n = html.length(), s = i;
        while (i < n && !Character.isWhitespace(html.charAt(i)) && html.charAt(i) != '>' && html.charAt(i) != '/')
            i++;
        _htmlnode tag = node(html.substring(s, i));
        parent.Children.Add(tag);
        boolean selfClosed = false;
        while (i < n) {
            char c = html.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '>') {
                i++;
                break;
            } else if (c == '/') {
                selfClosed = html.startsWith("/>", i);
                i++;
            } else {
                s = i;
                while (i < n && "= \t\r\n>/".indexOf(html.charAt(i)) < 0)
                    i++;
                String key = html.substring(s, i), value = "";
                while (i < n && Character.isWhitespace(html.charAt(i)))
                    i++;
                if (i < n && html.charAt(i) == '=') {
                    i++;
                    while (i < n && Character.isWhitespace(html.charAt(i)))
                        i++;
                    if (i < n && (html.charAt(i) == '"' || html.charAt(i) == '\'')) {
                        int e = html.indexOf(html.charAt(i), i + 1);
                        if (e < 0)
                            e = n;
                        value = html.substring(i + 1, e);
                        i = Math.min(n, e + 1);
                    } else {
                        s = i;
                        while (i < n && !Character.isWhitespace(html.charAt(i)) && html.charAt(i) != '>')
                            i++;
                        value = html.substring(s, i);
                    }
                }
                tag.Attributes.Add(_createhtmlattribute(key, value));
            }
        }
        String lower = tag.Name.toLowerCase();
        if (selfClosed || VOID_TAGS.contains(lower))
            return i;
        if (lower.equals("script") || lower.equals("style")) {
            int e = html.toLowerCase().indexOf("</" + lower, i);
            if (e < 0)
                e = n;
            if (e > i)
                addText(tag, html.substring(i, e));
            int close = html.indexOf('>', e);
            return close < 0 ? n : close + 1;
        }
        stack.add(tag);
        return i;
    }

    private _htmlnode node(String name) {
        _htmlnode nd = new _htmlnode();
        nd.Initialize();
        nd.Name = name;
        return nd;
    }

    private void addText(_htmlnode parent, String text) {
        _htmlnode t = node("text");
        t.Attributes.Add(_createhtmlattribute("value", text));
        parent.Children.Add(t);
    }

    /** Depth-first from the node itself; an uninitialized node when nothing matches. */
    public _htmlnode _findnode(_htmlnode root, String tagName, _htmlattribute attribute) {
        _htmlnode found = find(root, tagName, attribute);
        return found != null ? found : new _htmlnode();
    }

    private static _htmlnode find(_htmlnode nd, String tagName, _htmlattribute attribute) {
        if (!nd.IsInitialized)
            return null;
        if (nd.Name.equals(tagName) && (attribute == null || hasAttribute(nd, attribute)))
            return nd;
        for (int i = 0; i < nd.Children.getSize(); i++) {
            _htmlnode r = find((_htmlnode) nd.Children.Get(i), tagName, attribute);
            if (r != null)
                return r;
        }
        return null;
    }

    private static boolean hasAttribute(_htmlnode nd, _htmlattribute attribute) {
        for (int i = 0; i < nd.Attributes.getSize(); i++) {
            _htmlattribute a = (_htmlattribute) nd.Attributes.Get(i);
            if (a.Key.equals(attribute.Key) && a.Value.equals(attribute.Value))
                return true;
        }
        return false;
    }

    public _htmlattribute _createhtmlattribute(String key, String value) {
        _htmlattribute a = new _htmlattribute();
        a.Initialize();
        a.Key = key;
        a.Value = value;
        return a;
    }

    /** The text of the given child, which must be a text node. */
    public String _gettextfromnode(_htmlnode nd, int childIndex) {
        _htmlnode child = (_htmlnode) nd.Children.Get(childIndex);
        if (!child.Name.equals("text"))
            throw new RuntimeException("Child " + childIndex + " of " + nd.Name + " is not text: " + child.Name);
        return ((_htmlattribute) child.Attributes.Get(0)).Value;
    }

    /** Logs the tree, one node per line, indented by depth. */
    public String _dumphtmltree(_htmlnode nd) {
        StringBuilder sb = new StringBuilder();
        dump(nd, 0, sb);
        BA.LogInfo(sb.toString());
        return "";
    }

    private static void dump(_htmlnode nd, int depth, StringBuilder sb) {
        if (nd == null || !nd.IsInitialized)
            return;
        sb.append("  ".repeat(depth)).append(nd.Name);
        for (int i = 0; i < nd.Attributes.getSize(); i++)
            sb.append(' ').append(nd.Attributes.Get(i));
        sb.append('\n');
        for (int i = 0; i < nd.Children.getSize(); i++)
            dump((_htmlnode) nd.Children.Get(i), depth + 1, sb);
    }
}
