/*
 * Seeds the record store from example/data.json, then drives the module as a user would. It saves
 * a new personnel record twice, then confirms, submits and syncs listed personnel. It then opens
 * an income-and-deduction draft and saves it, and opens, checks and saves a withholding
 * declaration. Each step prints the state it reaches, read back from the store, the page model or
 * the declaration's cell map, which print filters by a key pattern.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import harness.Operations;
import harness.Store;
import harness.View;
import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/** Plays the host on example/data.json and walks the module's main path, printing what each step shows. */
public class Example {
    public static void main(String[] args) throws Exception {
        // The path is relative, so the program must run from the directory that holds example/.
        Store.seed(Files.readString(Path.of("example/data.json")));

        DynamicObject refused = new DynamicObject(Store.type("tiit_gather_personnel"));
        refused.set("name", "Zhou");
        refused.set("org", 1L);
        refused.set("cardtype", "1");
        refused.set("cardno", "110101199303033456");
        System.out.println("Save Zhou with an org: " + Operations.run("tiit_gather_personnel", "save", refused).allMessages());
        // With org set, the save only prints its refusal messages; clearing org is what lets this
        // second save succeed and give the new record's id.
        refused.set("org", null);
        Operations.Result saved = Operations.run("tiit_gather_personnel", "save", refused);
        System.out.println("Save Zhou without an org: success=" + saved.success + ", id " + saved.done.get(0).getPkValue());

        View personnel = View.openList("tiit_gather_personnel", null);
        // select then operate acts on the list's selection, so each operate applies to the rows
        // chosen by the latest select.
        personnel.select(102L);
        personnel.operate("qrbs");
        System.out.println("Confirm Liu: submission state " + Store.load("tiit_gather_personnel", 102L).getString("submissionstate"));
        personnel.select(101L);
        personnel.operate("zlbs");
        personnel.operate("tbsjzt");
        System.out.println("Submit and sync Chen: " + personnel.notifications + ", states "
                + Store.load("tiit_gather_personnel", 101L).getString("submissionstate") + "/"
                + Store.load("tiit_gather_personnel", 101L).getString("idvalidstate"));

        View draft = View.open("tiit_zhsd_srjjcb_edit", null);
        draft.set("org", 1L);
        draft.set("itemofincome", 2152190005123113984L);
        draft.set("skssqq", DateUtils.stringToDate("2026-11-01"));
        System.out.println("Income-and-deduction draft " + draft.getModel().getValue("number") + ":");
        // Row cells are keyed group_1#row#field and totals group_count#field; this pattern keeps
        // the name, income and reduction cells of the salary group's rows and of its total row.
        print(draft.declaration.data(), "srjjcb_gzxjsd_(1#\\d+|count)#srjjcb_(xm|bqsr|jmse)");
        System.out.println("Saved: " + draft.declaration.save().getCode());

        View declaration = View.open("tiit_zhsd_sbb_edit", null);
        declaration.set("org", 1L);
        declaration.set("declaredate", DateUtils.stringToDate("2026-12-10"));
        System.out.println("Withholding declaration " + declaration.getModel().getValue("number") + ":");
        print(declaration.declaration.data(), "zhsdsbb_(jm_1#.*|kj_1#\\d+#zhsdsbb_(gg_xm|gg_sdxm|kj_sr|kj_ljsre|kj_jmse|kj_ybtse))");
        // A null message from save means the declaration's checks passed.
        String check = declaration.declaration.save().getMessage();
        System.out.println("Check and save: " + (check == null ? "ok" : check));
        print(declaration.declaration.data(), "tpo_declare_main_tsc#(sbrs|ljsre|jmse|bqybtse)");
    }

    private static void print(Map<String, String> cells, String pattern) {
        // Copying into a TreeMap prints cells in key order; String.matches needs the whole key to
        // fit the pattern, not just a part of it.
        new TreeMap<>(cells).forEach((cell, value) -> {
            if (cell.matches(pattern)) {
                System.out.println("  " + cell + " = " + value);
            }
        });
    }
}
