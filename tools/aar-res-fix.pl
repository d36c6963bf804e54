#!/usr/bin/perl
# Makes AAR res folders (written for aapt2) digestible by Debian's aapt (v1).
#
# usage: aar-res-fix.pl IDS_XML APP_RES LIB_RES...
#   APP_RES is read only; each LIB_RES is rewritten in place, in the given order
#   (= the order of the -S options given to aapt afterwards; earlier wins).
#
#  1. <id name="x"/>                       -> <item type="id" name="x"/>
#  2. <attr name="android:x" format="y"/>  -> <attr name="android:x"/>   (a framework attr is only referenced)
#  3. an attr already defined by the app or an earlier library: its definition inside a
#     <declare-styleable> becomes a reference (<attr name="x"/>), a top-level one is dropped
#     (aapt2 merges such duplicates; aapt1 fails on "already defined with incompatible format")
#  4. every id named anywhere as @id/x or @+id/x is declared in IDS_XML, so that forward
#     references (@id/x before the view with @+id/x, common in ConstraintLayout) resolve.
use strict;
use warnings;
use File::Find;

my ($ids_xml, $app_res, @libs) = @ARGV;
die "usage: $0 IDS_XML APP_RES LIB_RES...\n" unless $ids_xml && $app_res;

my %defined;   # attr name -> 1
my %ids;       # id name -> 1

sub slurp { my $f = shift; open(my $h, '<:raw', $f) or die "$f: $!"; local $/; my $s = <$h>; close $h; return $s; }
sub spit  { my ($f, $s) = @_; open(my $h, '>:raw', $f) or die "$f: $!"; print $h $s; close $h; }

sub files_under {
    my ($dir, $re) = @_;
    my @f;
    return @f unless -d $dir;
    find({ no_chdir => 1, wanted => sub { push @f, $File::Find::name if -f $_ && $File::Find::name =~ $re } }, $dir);
    return sort @f;
}

sub collect_ids {
    my $s = shift;
    $ids{$1} = 1 while $s =~ /\@\+?id\/([A-Za-z_][A-Za-z0-9_.]*)/g;
    $ids{$1} = 1 while $s =~ /<item\b[^>]*\btype="id"[^>]*\bname="([^"]+)"/g;
    $ids{$1} = 1 while $s =~ /<item\b[^>]*\bname="([^"]+)"[^>]*\btype="id"/g;
}

# Is this <attr ...> element a definition (not a mere reference)?
sub is_def { my ($open, $body) = @_; return ($open =~ /\bformat="/ || (defined $body && $body =~ /<(enum|flag)\b/)); }

# Process one values file's text. $rewrite: apply rule 3 against %defined. Returns (text, [names defined here]).
sub process_values {
    my ($s, $rewrite) = @_;
    my @mine;
    # rule 1
    $s =~ s{<id\b([^>]*?)/>}{<item type="id"$1/>}g;
    $s =~ s{<id\b([^>]*?)>\s*</id>}{<item type="id"$1/>}g;
    # rule 2
    $s =~ s{(<attr\b[^>]*\bname="android:[^"]*"[^>]*>)}{my $t = $1; $t =~ s/\s+format="[^"]*"//; $t}ge;

    my $attr_re = qr{<attr\b([^>]*?)(?:/>|>(.*?)</attr>)}s;
    my $fix = sub {
        my ($whole, $attrs, $body, $in_styleable) = @_;
        return $whole unless $attrs =~ /\bname="([^"]+)"/;
        my $name = $1;
        return $whole if $name =~ /^android:/;
        return $whole unless is_def($attrs, $body) || !$in_styleable;
        if ($rewrite && $defined{$name}) {
            return $in_styleable ? qq{<attr name="$name"/>} : '';
        }
        push @mine, $name;
        return $whole;
    };
    # attrs inside declare-styleable blocks
    my @blocks;
    $s =~ s{(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)}{
        my ($o, $in, $c) = ($1, $2, $3);
        $in =~ s{$attr_re}{ $fix->($&, $1, $2, 1) }ge;
        push @blocks, $o . $in . $c;
        "\x{1}STYLEABLE" . $#blocks . "\x{1}";
    }gse;
    # top-level attrs
    $s =~ s{$attr_re}{ $fix->($&, $1, $2, 0) }ge;
    $s =~ s{\x{1}STYLEABLE(\d+)\x{1}}{$blocks[$1]}g;
    return ($s, \@mine);
}

# the app first: read only
for my $f (files_under($app_res, qr{\.xml$})) {
    my $s = slurp($f);
    collect_ids($s);
    if ($f =~ m{/values[^/]*/[^/]+\.xml$}) { my (undef, $m) = process_values($s, 0); $defined{$_} = 1 for @$m; }
}
# then each library, in priority order
for my $lib (@libs) {
    my @mine;
    for my $f (files_under($lib, qr{\.xml$})) {
        my $s = slurp($f);
        if ($f =~ m{/values[^/]*/[^/]+\.xml$}) {
            my ($t, $m) = process_values($s, 1);
            push @mine, @$m;
            spit($f, $t) if $t ne $s;
            $s = $t;
        }
        collect_ids($s);
    }
    $defined{$_} = 1 for @mine;
}

my $out = qq{<?xml version="1.0" encoding="utf-8"?>\n<resources>\n};
$out .= qq{    <item type="id" name="$_"/>\n} for sort keys %ids;
$out .= "</resources>\n";
spit($ids_xml, $out);
printf "aar-res-fix: %d libraries, %d attrs, %d ids\n", scalar(@libs), scalar(keys %defined), scalar(keys %ids);
