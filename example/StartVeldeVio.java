import java.util.List;
import java.util.stream.Collectors;

import com.veldevio.VeldeVioMod;

import net.minecraftforge.registries.ForgeRegistries;

import standin.StandInHost;
import standin.mixin.MixinHost;

/** Starts the mod in the stand-in host, as Forge would on a client, and prints what it registered. */
public class StartVeldeVio {
    /**
     * Mixin configs are applied before Report is touched, so every Minecraft class that Report
     * reaches loads after the transformer is in place.
     */
    public static void main(String[] args) {
        // Mixin goes first: no Minecraft class may load before its transformer is in place.
        List<String> configs = MixinHost.start();
        System.out.println("Mixin configs applied: " + configs);
        Report.print();
    }
}

class Report {
    static void print() {
        StandInHost.boot();
        // The audit runs only after boot, because boot is what loads the target classes it checks.
        MixinHost.audit();
        System.out.println("Mixin audit passed: every target class loaded with its mixins applied");
        ForgeRegistries.all().forEach((key, registry) -> {
            // Only ids in this mod's namespace are listed, sorted; registries with none of them
            // print nothing.
            List<String> ids = registry.m_6566_().stream().map(Object::toString)
                    .filter(id -> id.startsWith(VeldeVioMod.MOD_ID + ":")).sorted().collect(Collectors.toList());
            if (!ids.isEmpty()) {
                System.out.println(key.m_135782_() + " (" + ids.size() + "): " + String.join(", ", ids));
            }
        });
        System.out.println("Melee enchantments (client setup): " + VeldeVioMod.MELEE_ENCHANTMENTS.size());
    }
}
