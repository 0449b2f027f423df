import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Rewrites the package id of an aapt1-built resource apk (.ap_) from 0x7f to another id (e.g. 0x47):
 * the ResTable_package id, every reference/attribute Res_value, style parent and bag-key idents in
 * resources.arsc, plus attribute values and the resource map of every compiled XML (manifest, layouts...).
 *
 * Run with the JDK's single-file launcher:
 *   java tools/PatchPkgId.java IN.ap_ OUT.ap_ 0x47 [aapt-generated/R.java handwritten/R.java]
 * With the two R.java files it also checks that every aapt id, re-based to the new package id,
 * equals the handwritten constant (guards against public.xml drift).
 */
public class PatchPkgId {
  static final int FROM = 0x7f;
  static int to;
  static int refs;

  public static void main(String[] args) throws Exception {
    Path in = Paths.get(args[0]), out = Paths.get(args[1]);
    to = Integer.decode(args[2]);
    int files = 0;
    try (ZipFile zf = new ZipFile(in.toFile());
        ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
      for (ZipEntry e : Collections.list(zf.entries())) {
        byte[] d = zf.getInputStream(e).readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        if (e.getName().equals("resources.arsc")) {
          d = patchTable(b);
          files++;
        } else if (d.length >= 8 && b.getShort(0) == 0x0003) { // RES_XML_TYPE
          patchXml(b);
          files++;
        }
        ZipEntry o = new ZipEntry(e.getName());
        o.setTime(e.getTime());
        if (e.getMethod() == ZipEntry.STORED) { // keep resources.arsc uncompressed
          CRC32 crc = new CRC32();
          crc.update(d);
          o.setMethod(ZipEntry.STORED);
          o.setSize(d.length);
          o.setCompressedSize(d.length);
          o.setCrc(crc.getValue());
        }
        zos.putNextEntry(o);
        zos.write(d);
        zos.closeEntry();
      }
    }
    System.out.printf("PatchPkgId: %s -> %s, package 0x%02x -> 0x%02x, %d files, %d refs rewritten%n",
        in, out, FROM, to, files, refs);
    if (args.length >= 4) checkR(Paths.get(args[3]), Paths.get(args[4]));
  }

  static int u16(ByteBuffer b, int at) { return b.getShort(at) & 0xffff; }

  static void ref(ByteBuffer b, int at) {
    int v = b.getInt(at);
    if ((v >>> 24) == FROM) {
      b.putInt(at, (v & 0x00ffffff) | (to << 24));
      refs++;
    }
  }

  /** Res_value at 'at': size(u16) res0(u8) dataType(u8) data(u32). */
  static void value(ByteBuffer b, int at) {
    int type = b.get(at + 3) & 0xff;
    // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
    if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) ref(b, at + 4);
  }

  /**
   * Re-bases the (single) package and appends a RES_TABLE_LIBRARY_TYPE chunk mapping
   * "package name -> new id". Without it the runtime's DynamicRefTable only knows 0x01 and 0x7f and
   * AssetManager2 rejects every bag (style) whose key is an attr of the re-based package
   * ("DynamicRefTable(0x47): No mapping for build-time package ID 0x47"). aapt2 --package-id writes
   * the same self-mapping for ids other than 0x01/0x7f.
   */
  static byte[] patchTable(ByteBuffer b) {
    if (u16(b, 0) != 0x0002) throw new IllegalStateException("not a ResTable");
    if (b.getInt(8) != 1) throw new IllegalStateException("expected exactly one package");
    int end = b.getInt(4), pkg = -1;
    for (int p = u16(b, 2); p < end; p += b.getInt(p + 4)) {
      if (u16(b, p) != 0x0200) continue; // RES_TABLE_PACKAGE_TYPE
      pkg = p;
      int id = b.getInt(p + 8);
      if (id != FROM) throw new IllegalStateException("package id is 0x" + Integer.toHexString(id));
      b.putInt(p + 8, to);
      int pend = p + b.getInt(p + 4);
      for (int c = p + u16(b, p + 2); c < pend; c += b.getInt(c + 4)) {
        int ct = u16(b, c);
        if (ct == 0x0201) patchType(b, c); // RES_TABLE_TYPE_TYPE
        else if (ct == 0x0203) throw new IllegalStateException("library chunk already present");
      }
    }
    // ResTable_lib_header {ResChunk_header(0x0203, 12, size), count} + ResTable_lib_entry {id, char16[128]}
    int pend = pkg + b.getInt(pkg + 4), libSize = 12 + 4 + 256;
    ByteBuffer lib = ByteBuffer.allocate(libSize).order(ByteOrder.LITTLE_ENDIAN);
    lib.putShort((short) 0x0203).putShort((short) 12).putInt(libSize).putInt(1).putInt(to);
    lib.put(b.array(), pkg + 12, 256); // package name (char16[128]) from the package header
    ByteBuffer out = ByteBuffer.allocate(end + libSize).order(ByteOrder.LITTLE_ENDIAN);
    out.put(b.array(), 0, pend).put(lib.array()).put(b.array(), pend, end - pend);
    out.putInt(4, end + libSize);
    out.putInt(pkg + 4, b.getInt(pkg + 4) + libSize);
    return out.array();
  }

  static void patchType(ByteBuffer b, int t) {
    int flags = b.get(t + 9) & 0xff;
    if (flags != 0) throw new IllegalStateException("sparse/offset16 type chunk not supported");
    int count = b.getInt(t + 12), entriesStart = t + b.getInt(t + 16), offsets = t + u16(b, t + 2);
    for (int i = 0; i < count; i++) {
      int off = b.getInt(offsets + 4 * i);
      if (off == -1) continue; // NO_ENTRY
      int e = entriesStart + off, esize = u16(b, e), eflags = u16(b, e + 2);
      if ((eflags & 0x0001) != 0) { // FLAG_COMPLEX: ResTable_map_entry {parent, count} + ResTable_map[]
        ref(b, e + 8); // parent style
        int n = b.getInt(e + 12);
        for (int m = e + esize, j = 0; j < n; j++, m += 12) {
          ref(b, m); // bag key (attr id, e.g. an app attr)
          value(b, m + 4);
        }
      } else {
        value(b, e + esize);
      }
    }
  }

  static void patchXml(ByteBuffer b) {
    int end = b.getInt(4);
    for (int c = u16(b, 2); c < end; c += b.getInt(c + 4)) {
      int type = u16(b, c), hs = u16(b, c + 2), size = b.getInt(c + 4);
      if (type == 0x0180) { // RES_XML_RESOURCE_MAP_TYPE: attr ids
        for (int k = c + hs; k < c + size; k += 4) ref(b, k);
      } else if (type == 0x0102) { // RES_XML_START_ELEMENT_TYPE
        int ext = c + hs, start = u16(b, ext + 8), asize = u16(b, ext + 10), n = u16(b, ext + 12);
        for (int i = 0; i < n; i++) value(b, ext + start + i * asize + 12);
      } else if (type == 0x0104) { // RES_XML_CDATA_TYPE
        value(b, c + hs + 4);
      }
    }
  }

  static Map<String, Integer> parseR(Path p) throws Exception {
    Map<String, Integer> m = new TreeMap<>();
    String cls = "";
    Pattern cp = Pattern.compile("class\\s+(\\w+)"), fp = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)");
    for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
      Matcher mc = cp.matcher(line), mf = fp.matcher(line);
      if (mc.find()) cls = mc.group(1);
      else if (mf.find() && !cls.equals("styleable")) m.put(cls + "." + mf.group(1), Long.decode(mf.group(2)).intValue());
    }
    return m;
  }

  static void checkR(Path aaptR, Path handR) throws Exception {
    Map<String, Integer> gen = parseR(aaptR), hand = parseR(handR);
    StringBuilder bad = new StringBuilder();
    for (Map.Entry<String, Integer> e : gen.entrySet()) {
      int want = (e.getValue() & 0x00ffffff) | (to << 24);
      Integer have = hand.get(e.getKey());
      if (have == null || have != want)
        bad.append(String.format("  %s: apk 0x%08x, handwritten %s%n", e.getKey(), want,
            have == null ? "missing" : String.format("0x%08x", have)));
    }
    if (bad.length() > 0) throw new IllegalStateException("R.java does not match the resource apk:\n" + bad);
    System.out.println("PatchPkgId: " + gen.size() + " ids match " + handR);
  }
}
