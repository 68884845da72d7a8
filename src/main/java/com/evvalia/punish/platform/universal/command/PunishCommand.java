/*
 * Handles the command of one punishment type. onExecute first routes a player's trailing -confirm,
 * -silent or -cancel to his pending confirmation. Otherwise it finds the target and checks group
 * priority and any existing active punishment. punish() then splits the arguments into server,
 * proof and reason, validates them and builds a record, and applyPunishment() either opens a chat
 * confirmation for a player or resolves the record at once for the console. target, punishment and
 * messages are fields written on each run and read by the later steps.
 */
package com.evvalia.punish.platform.universal.command;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.bukkit.resources.strings.StringUtils;
import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.plugins.platform.universal.command.UniversalCommand;
import com.evvalia.plugins.platform.universal.command.UniversalSender;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.products.leafpunish.platform.commons.objects.Reason;
import com.evvalia.punish.platform.commons.cache.CachePunish;
import com.evvalia.punish.platform.commons.cache.PunishmentConfirm;
import com.evvalia.punish.platform.commons.core.PunishResult;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;
import com.evvalia.punish.platform.commons.settings.SettingKeys;
import com.evvalia.punish.platform.universal.cache.UniversalPunishmentConfirm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The command of one punishment type: {@code /<type> <player> [server] [proof] <reason...> [-s]}.
 */
public class PunishCommand extends UniversalCommand {

    private static final String PROOF_BYPASS = "leafpunish.proofbypass";
    /** The answers that the confirmation buttons add to the command line. */
    private static final List<String> ANSWERS = Arrays.asList("-confirm", "-silent", "-cancel");

    private final PunishmentTypes type;
    protected PluginConfig messages;
    protected User target;
    protected PunishmentRecord punishment;

    public PunishCommand(PunishmentTypes type) {
        super(type.getId());
        this.type = type;
        // The permission follows the type id, e.g. leafpunish.ban for a ban type.
        setPermission("leafpunish." + type.getId());
        console = true;
    }

    public PunishmentTypes getType() {
        return type;
    }

    /** Whether the command takes a proof link. */
    public boolean requiresProof() {
        return SettingKeys.proofRequired.get();
    }

    /** Whether the sender may leave the proof link out. */
    public boolean canBypassProof() {
        return sender.hasPermission(PROOF_BYPASS);
    }

    @Override
    public boolean onExecute(UniversalSender sender, String label, String[] args) {
        PunishmentManager manager = PunishmentManager.getInstance();
        messages = manager.getPluginLoader().getMessages();
        // Only players answer confirmations; the answer word is matched ignoring case, and the
        // command ends without punishing.
        if (sender.isPlayer() && args.length > 0 && ANSWERS.contains(args[args.length - 1].toLowerCase())) {
            answer(manager.getCachePunish(sender.getUniqueId()), args[args.length - 1].toLowerCase());
            return false;
        }
        // With no arguments the target lookup is skipped, and punish() just shows the usage
        // because fewer than two parameters were given.
        if (args.length > 0) {
            target = User.findBy(args[0]);
            if (target == null) {
                sender.sendMessage(PluginLoader.getPlugins().get("EvvaLiaCore").getMessages().getString("player-not-found").replace("%player%", args[0]));
                return false;
            }
            if (!CommandChecks.canPunish(sender, target)) {
                return false;
            }
            // Warnings may stack, so only other types are refused when an active one exists for
            // this server.
            Punishment active = type == PunishmentTypes.WARN ? null
                    : manager.getPunishmentQuery().getActivePunishment(target.getUniqueId(), type, SettingKeys.currentServer.get());
            if (active != null) {
                sender.sendMessage(active.applyPlaceholders(messages.getString("command-already-punished")));
                return false;
            }
        }
        punish(args);
        return false;
    }

    private void answer(CachePunish cache, String answer) {
        PunishmentConfirm confirm = cache != null ? cache.getConfirm() : null;
        if (confirm == null) {
            return;
        }
        if (answer.equals("-cancel")) {
            confirm.cancel();
        } else {
            // -silent makes the punishment silent; -confirm keeps whatever silent flag the
            // confirmation already had.
            confirm.setSilent(answer.equals("-silent") || confirm.isSilent()).onConfirm();
        }
    }

    public void punish(String[] params) {
        int serverArgs = SettingKeys.serverArgument.get() ? 1 : 0;
        // A proof slot is expected only when proof is required and the sender lacks the bypass
        // permission.
        int proofArgs = requiresProof() && !canBypassProof() ? 1 : 0;
        // At least the player and one reason word are needed, plus one slot each for server and
        // proof; e.g. with both on, four parameters are needed.
        if (params.length < 2 + serverArgs + proofArgs) {
            // The usage key gains -server and/or -proof suffixes, e.g. command-usage-server-proof.
            cmdPreset(messages.getString("command-usage" + (serverArgs == 1 ? "-server" : "") + (proofArgs == 1 ? "-proof" : ""))
                    .replace("%usage%", getUsage()));
            return;
        }
        // E.g. /ban Steve lobby <proof link> cheating -s with both slots on gives server lobby,
        // the proof link as proof, and a reason starting at index 3.
        String server = serverArgs == 1 ? params[1] : SettingKeys.currentServer.get();
        String proof = proofArgs == 1 ? params[1 + serverArgs] : null;
        String reason = getArgs(params, 1 + serverArgs + proofArgs);
        // The trailing " -s" (with its space) silences only for the console or a holder of
        // leafpunish.silent; otherwise it stays in the reason.
        boolean silent = reason.endsWith(" -s") && (!sender.isPlayer() || sender.hasPermission("leafpunish.silent"));
        if (silent) {
            reason = reason.substring(0, reason.length() - 3);
        }
        if (proof != null && !SettingKeys.isProofLink(proof)) {
            sender.sendMessage(messages.getString("command-requires-proof-link")
                    .replace("%prooflinks%", StringUtils.getStringOfList(SettingKeys.proofLinks.get())));
            return;
        }
        List<String> servers = SettingKeys.servers.get();
        // An empty server list accepts any server; otherwise the name must match one ignoring case
        // or be a global name.
        if (!servers.isEmpty() && servers.stream().noneMatch(server::equalsIgnoreCase)
                && !PunishmentRecord.isGlobal(server)) {
            sender.sendMessage(messages.getString("command-server-not-found").replace("%servers%", StringUtils.getStringOfList(servers)));
            return;
        }
        // The console is stored with a null author UUID and name, which later shows as the console
        // name.
        punishment = new PunishmentRecord(target.getUniqueId(), target.getUsername(), sender.isPlayer() ? sender.getUniqueId() : null,
                sender.isPlayer() ? sender.getName() : null, type, null, reason, server, proof, new DateAPI().getFormatted(), null, true);
        punishment.silent = silent;
        applyPunishment();
    }

    /** A player confirms the punishment in chat; the console's is applied at once. */
    public void applyPunishment() {
        PunishmentManager manager = PunishmentManager.getInstance();
        if (sender.isPlayer()) {
            PunishmentConfirm confirm = new UniversalPunishmentConfirm("/" + getName() + " " + String.join(" ", args),
                    manager.getCachePunish(sender.getUniqueId()), punishment).setAskProof(false);
            if (SettingKeys.serverArgument.get()) {
                confirm.setServer(punishment.serverName);
            }
            if (punishment.proof != null) {
                confirm.setProof(punishment.proof);
            }
            confirm.sendPrompt();
            return;
        }
        // The console skips confirmation; applyProgression stays at its default false unless
        // something set it on the record.
        PunishResult result = manager.resolveAny(punishment, punishment.applyProgression);
        sender.sendMessage(punishment.applyPlaceholders(messages.getString(result.isSuccessful()
                ? "command-punishment-applied" : "command-punishment-failed")));
    }

    @Override
    public List tabComplete() {
        if (args.length < 2) {
            return null;
        }
        if (args.length == 2 && SettingKeys.serverArgument.get()) {
            // Copies the configured list so that adding global does not change the setting itself.
            List<String> servers = new ArrayList<>(SettingKeys.servers.get());
            servers.add("global");
            return servers;
        }
        // Otherwise offers the ids of this type's reasons that the sender may use; a reason with
        // an empty permission is open to everyone.
        return PunishmentManager.getInstance().getReasonsByType(type).stream()
                .filter(reason -> reason.getPermission().isEmpty() || sender.hasPermission(reason.getPermission()))
                .map(Reason::getId).collect(Collectors.toList());
    }
}
